/*
 * Keeps one shared in-memory list of city items loaded from an asset JSON file and offers sorting,
 * keyword filtering and id/name lookups over it. init runs first and refills the list on a
 * background task; list(callback) then fills each item's pinyin fields and sort letter and sorts
 * the list. filter matches against those fields, so its results depend on list(callback) having
 * run. Results reach callers through ICityCallback from onPostExecute, and synchronized blocks on
 * mList guard the refill, the sort and the id/name lookups.
 */
package melnodex.thridpart.utils;

import android.content.Context;

import com.google.gson.Gson;

import melnodex.thridpart.notes.bean.CCityInfo;
import melnodex.thridpart.notes.entity.CCityEntity;
import melnodex.thridpart.task.CTask;
import melnodex.thridpart.task.CTask.TaskExecutorCallback;
import melnodex.thridpart.task.TaskExecutor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityUtils {

    private static CityUtils instance = null;

    /**
     * The same list object is handed to callbacks and returned by list(), so callers see any later
     * refill or re-sort.
     */
    private List<CCityInfo.CCityItem> mList = new ArrayList<>();

    /**
     * init, list and filter all post their work to this single executor.
     */
    private TaskExecutor mTaskExecutor = new TaskExecutor();

    public static CityUtils getInstance() {
        if (instance == null) {
            instance = new CityUtils();
        }

        return instance;
    }

    /**
     * 构造函数，初始化变量信息
     */
    private CityUtils() {

    }

    /**
     * Clears first so a repeated init does not duplicate entries; on any parse or read error the
     * stack trace is printed and the list may stay empty.
     */
    public void init(final Context context) {
        TaskExecutorCallback<Void> htgCallback = new TaskExecutorCallback<Void>() {
            @Override
            public Void doInBackground() {
                try {
                    synchronized (mList) {
                        mList.clear();
                    }
                    String mJson = loadJson(context, "city_data.json");
                    // The JSON is parsed as CCityEntity, and every item from getList().allList()
                    // is appended.
                    CCityInfo entity = new Gson().fromJson(mJson, CCityEntity.class).getList();
                    synchronized (mList) {
                        mList.addAll(entity.allList());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {

            }
        };

        mTaskExecutor.addTask(new CTask<Void>(0, htgCallback));
    }

    public interface ICityCallback {
        public void onCityResult(List<CCityInfo.CCityItem> list);
    }

    public void list(final ICityCallback callback) {
        final Comparator<CCityInfo.CCityItem> comparator = new Comparator<CCityInfo.CCityItem>() {

					// "#" sorts after every letter; two "#" items compare as equal.
					@Override
					public int compare(CCityInfo.CCityItem lhs,
							CCityInfo.CCityItem rhs) {
						    if (rhs.getSortLetters().equals("#")) {
						        return lhs.getSortLetters().equals("#") ? 0 : -1;
						    } else if (lhs.getSortLetters().equals("#")) {
						        return 1;
						    } else {
						        // Both sides hold one upper-case letter here, so compareTo orders
						        // them A to Z.
						        return lhs.getSortLetters().compareTo(rhs.getSortLetters());
						    }
					}
				};
        TaskExecutorCallback<Void> htgCallback = new TaskExecutorCallback<Void>() {
            @Override
            public Void doInBackground() {
                synchronized (mList) {
                for (CCityInfo.CCityItem city : mList) {
                    // Index 0 is stored as the fill pinyin and index 1 as the letter pinyin, which
                    // supplies the sort letter.
                    String[] pinyins = PinyinUtils.getInstance().pinyin(city.getCity_name());
                    city.setFillPinyin(pinyins[0]);
                    city.setLetterPinyin(pinyins[1]);

                    // Takes the first letter pinyin character upper-cased, e.g. "b..." becomes
                    // "B"; anything outside A to Z groups under "#".
                    String firstLetter = city.getLetterPinyin().toUpperCase().substring(0, 1);
                    if (!firstLetter.matches("[A-Z]")) {
                        firstLetter = "#";
                    }

                    city.setSortLetters(firstLetter);
                }

                // Sorting happens inside the lock so lookups never see a half-sorted list.
                Collections.sort(mList, comparator);
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Delivers the shared list itself, not a copy.
                if (callback != null)
                    callback.onCityResult(mList);
            }
        };

        mTaskExecutor.addTask(new CTask<Void>(0, htgCallback));
    }

    public void filter(final String keyword, final ICityCallback callback) {
        // An empty keyword answers at once on the calling thread with the whole shared list,
        // skipping the background task.
        if (StringUtils.getInstance().isEmpty(keyword)) {
            if (callback != null)
                callback.onCityResult(mList);
            return;
        }

        // The keyword and the lower-case pinyin fields are compared upper-cased.
        final String key = keyword.toUpperCase();

        TaskExecutorCallback<List<CCityInfo.CCityItem>> htgCallback = new TaskExecutorCallback<List<CCityInfo.CCityItem>>() {
            @Override
            public List<CCityInfo.CCityItem> doInBackground() {
                List<CCityInfo.CCityItem> list = new ArrayList<CCityInfo.CCityItem>();

                for (CCityInfo.CCityItem city : mList) {
                    // An item matches if the keyword appears in its name, in either upper-cased
                    // pinyin field or in its sort letter, e.g. "AB" matches a letter pinyin of
                    // "abc".
                    if (city.getCity_name().contains(key) ||
                            city.getFillPinyin().toUpperCase().contains(key) ||
                            city.getSortLetters().contains(key) ||
                            city.getLetterPinyin().toUpperCase().contains(key)) {
                        list.add(city);
                    }
                }

                return list;
            }

            @Override
            public void onPostExecute(List<CCityInfo.CCityItem> result) {
                if (callback != null)
                    callback.onCityResult(result);
            }
        };

        mTaskExecutor.addTask(new CTask<List<CCityInfo.CCityItem>>(0, htgCallback));
    }

    /**
     * Linear search comparing the code with each item's id as text; null for an empty code or no
     * match.
     */
    public String city(String ccode) {
        if (StringUtils.getInstance().isEmpty(ccode)) {
            return null;
        }

        synchronized (mList) {
            for (CCityInfo.CCityItem city : mList) {
                if (ccode.equals(String.valueOf(city.getId()))) {
                    return city.getCity_name();
                }
            }
        }

        return null;
    }

    public String cityCode(String cname) {
        if (StringUtils.getInstance().isEmpty(cname)) {
            return null;
        }

        synchronized (mList) {
            for (CCityInfo.CCityItem city : mList) {
                String ccname = city.getCity_name();
                // Matches when either name contains the other, so the first item in list order
                // wins; an input such as a name with an extra suffix still finds its city.
                if (ccname.contains(cname) || cname.contains(ccname)) {
                    return String.valueOf(city.getId());
                }
            }
        }

        return null;
    }

    /**
     * Returns the live shared list, which may be empty before init finishes.
     */
    public List<CCityInfo.CCityItem> list() {
        return mList;
    }

    /**
     * Reads the asset line by line and joins the lines without separators, which still leaves
     * valid JSON.
     */
    private String loadJson(Context context, String fileName) throws Exception {
        String json = "";

        InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        while ((line = bufReader.readLine()) != null)
            json += line;

        return json;
    }
}
