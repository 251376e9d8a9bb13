/*
 * Stores city entries in 26 separate list fields named A to Z, and allList joins them into one
 * list. Each list is supplied from outside through its setter, and any field left unset stays
 * null. CCityItem is the entry type. Because it is an inner class, every item belongs to an
 * enclosing CCityInfo instance.
 */
package melnodex.thridpart.notes.bean;

import java.util.ArrayList;
import java.util.List;

public class CCityInfo {

    /**
     * Each of these lists may be null. allList skips null lists, but the getters return them as
     * they are, so code that reads a single getter must check for null.
     */
    private List<CCityItem> A;
    private List<CCityItem> B;
    private List<CCityItem> C;
    private List<CCityItem> D;
    private List<CCityItem> E;
    private List<CCityItem> F;
    private List<CCityItem> G;
    private List<CCityItem> H;
    private List<CCityItem> I;
    private List<CCityItem> J;
    private List<CCityItem> K;
    private List<CCityItem> L;
    private List<CCityItem> M;
    private List<CCityItem> N;
    private List<CCityItem> O;
    private List<CCityItem> P;
    private List<CCityItem> Q;
    private List<CCityItem> R;
    private List<CCityItem> S;
    private List<CCityItem> T;
    private List<CCityItem> U;
    private List<CCityItem> V;
    private List<CCityItem> W;
    private List<CCityItem> X;
    private List<CCityItem> Y;
    private List<CCityItem> Z;

    /**
     * Each getter returns the stored reference, not a copy, so changing the returned list also
     * changes this object.
     */
    public List<CCityItem> getA() {
        return A;
    }

    public void setA(List<CCityItem> A) {
        this.A = A;
    }

    public List<CCityItem> getB() {
        return B;
    }

    public void setB(List<CCityItem> B) {
        this.B = B;
    }

    public List<CCityItem> getC() {
        return C;
    }

    public void setC(List<CCityItem> C) {
        this.C = C;
    }

    public List<CCityItem> getD() {
        return D;
    }

    public void setD(List<CCityItem> D) {
        this.D = D;
    }

    public List<CCityItem> getE() {
        return E;
    }

    public void setE(List<CCityItem> E) {
        this.E = E;
    }

    public List<CCityItem> getF() {
        return F;
    }

    public void setF(List<CCityItem> F) {
        this.F = F;
    }

    public List<CCityItem> getG() {
        return G;
    }

    public void setG(List<CCityItem> G) {
        this.G = G;
    }

    public List<CCityItem> getH() {
        return H;
    }

    public void setH(List<CCityItem> H) {
        this.H = H;
    }

    public List<CCityItem> getI() {
        return I;
    }

    public void setI(List<CCityItem> I) {
        this.I = I;
    }

    public List<CCityItem> getJ() {
        return J;
    }

    public void setJ(List<CCityItem> J) {
        this.J = J;
    }

    public List<CCityItem> getK() {
        return K;
    }

    public void setK(List<CCityItem> K) {
        this.K = K;
    }

    public List<CCityItem> getL() {
        return L;
    }

    public void setL(List<CCityItem> L) {
        this.L = L;
    }

    public List<CCityItem> getM() {
        return M;
    }

    public void setM(List<CCityItem> M) {
        this.M = M;
    }

    public List<CCityItem> getN() {
        return N;
    }

    public void setN(List<CCityItem> N) {
        this.N = N;
    }

    public List<CCityItem> getO() {
        return O;
    }

    public void setO(List<CCityItem> O) {
        this.O = O;
    }

    public List<CCityItem> getP() {
        return P;
    }

    public void setP(List<CCityItem> P) {
        this.P = P;
    }

    public List<CCityItem> getQ() {
        return Q;
    }

    public void setQ(List<CCityItem> Q) {
        this.Q = Q;
    }

    public List<CCityItem> getR() {
        return R;
    }

    public void setR(List<CCityItem> R) {
        this.R = R;
    }

    public List<CCityItem> getS() {
        return S;
    }

    public void setS(List<CCityItem> S) {
        this.S = S;
    }

    public List<CCityItem> getT() {
        return T;
    }

    public void setT(List<CCityItem> T) {
        this.T = T;
    }

    public List<CCityItem> getU() {
        return U;
    }

    public void setU(List<CCityItem> U) {
        this.U = U;
    }

    public List<CCityItem> getV() {
        return V;
    }

    public void setV(List<CCityItem> V) {
        this.V = V;
    }

    public List<CCityItem> getW() {
        return W;
    }

    public void setW(List<CCityItem> W) {
        this.W = W;
    }

    public List<CCityItem> getX() {
        return X;
    }

    public void setX(List<CCityItem> X) {
        this.X = X;
    }

    public List<CCityItem> getY() {
        return Y;
    }

    public void setY(List<CCityItem> Y) {
        this.Y = Y;
    }

    public List<CCityItem> getZ() {
        return Z;
    }

    public void setZ(List<CCityItem> Z) {
        this.Z = Z;
    }

    /**
     * Builds a new ArrayList on each call and appends the lists in field order A through Z,
     * skipping null ones. For example, A with 2 items, B null and C with 3 items gives 5 items,
     * with A's items first. With every field null the result is an empty list, never null. The
     * items themselves are shared, not copied.
     */
    public List<CCityItem> allList() {
        List<CCityItem> list = new ArrayList<CCityItem>();
        // These null checks are required because addAll throws NullPointerException when given a
        // null collection.
        if(this.A != null){
            list.addAll(this.A);
        }
        if(this.B != null){
            list.addAll(this.B);
        }
        if(this.C != null){
            list.addAll(this.C);
        }
        if(this.D != null){
            list.addAll(this.D);
        }
        if(this.E != null){
            list.addAll(this.E);
        }
        if(this.F != null){
            list.addAll(this.F);
        }
        if(this.G != null){
            list.addAll(this.G);
        }
        if(this.H != null){
            list.addAll(this.H);
        }
        if(this.I != null){
            list.addAll(this.I);
        }
        if(this.J != null){
            list.addAll(this.J);
        }
        if(this.K != null){
            list.addAll(this.K);
        }
        if(this.L != null){
            list.addAll(this.L);
        }
        if(this.M != null){
            list.addAll(this.M);
        }
        if(this.N != null){
            list.addAll(this.N);
        }
        if(this.O != null){
            list.addAll(this.O);
        }
        if(this.P != null){
            list.addAll(this.P);
        }
        if(this.Q != null){
            list.addAll(this.Q);
        }
        if(this.R != null){
            list.addAll(this.R);
        }
        if(this.S != null){
            list.addAll(this.S);
        }
        if(this.T != null){
            list.addAll(this.T);
        }
        if(this.U != null){
            list.addAll(this.U);
        }
        if(this.V != null){
            list.addAll(this.V);
        }
        if(this.W != null){
            list.addAll(this.W);
        }
        if(this.X != null){
            list.addAll(this.X);
        }
        if(this.Y != null){
            list.addAll(this.Y);
        }
        if(this.Z != null){
            list.addAll(this.Z);
        }
        // Each call returns a fresh list, so callers may add to or remove from it without
        // affecting the stored lists.
        return list;
    }

    /**
     * As a non-static inner class, it must be created from outside as outer.new CCityItem(), and
     * each item keeps a hidden reference to its enclosing CCityInfo.
     */
    public class CCityItem {

        /**
         * The only primitive field, so it defaults to 0 rather than null; all the other fields are
         * strings that start as null.
         */
        private int id;
        private String city_pinyin;
        private String city_name;
        private String city_name2;
        /**
         * Stored and returned as given; nothing in this class derives it from city_pinyin or the
         * other fields.
         */
        private String sortLetters;

        /**
         * No method here computes these two values; they change only through their setters.
         */
        private String fillPinyin;
        private String letterPinyin;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCity_pinyin() {
            return city_pinyin;
        }

        public void setCity_pinyin(String city_pinyin) {
            this.city_pinyin = city_pinyin;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getCity_name2() {
            return city_name2;
        }

        public void setCity_name2(String city_name2) {
            this.city_name2 = city_name2;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        /**
         * Returns whatever was last set, or null if it was never set.
         */
        public String getFillPinyin() {
            return fillPinyin;
        }

        public void setFillPinyin(String fillPinyin) {
            this.fillPinyin = fillPinyin;
        }

        /**
         * Like the other accessors in this class, it does no conversion or validation.
         */
        public String getLetterPinyin() {
            return letterPinyin;
        }

        public void setLetterPinyin(String letterPinyin) {
            this.letterPinyin = letterPinyin;
        }
    }
}
