/*
 * Sorts team structure members into owner, sub-team and member lists and pushes them into a main
 * or a transfer adapter. One lazily created instance owns the three lists. Every update empties
 * them first, and on the paths that reach the loop it empties them again right after the handover,
 * so an adapter must take what it needs during updateAdapter. Both public main-list overloads
 * funnel into one private update that filters by keyword and buckets by owner flag and sub-teams.
 */
package melnodex.libs.team.structure;

import melnodex.thridpart.notes.bean.CStructureInfo;
import melnodex.thridpart.utils.LogUtils;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StructureDataUtils {

    /**
     * Created by the first getInstance call and then reused for every update.
     */
    private static StructureDataUtils instance;

    private List<CStructureInfo.CStructureMember> list_owner;
    private List<CStructureInfo.CStructureMember> list_member;
    private List<CStructureInfo.CStructureMember> list_subteam;

    private StructureDataUtils(){
        list_owner = new ArrayList<>();
        list_member = new ArrayList<>();
        list_subteam = new ArrayList<>();
    }

    public static StructureDataUtils getInstance(){
        if (instance == null){
            instance = new StructureDataUtils();
        }
        return instance;
    }

    public void update(StructureTeamMainAdapter adapter, CStructureInfo cStructureInfo,
                         boolean isOwner){
        // Full listing without keyword filtering; isOwner decides whether owner entries are kept.
        update(adapter, cStructureInfo, isOwner, null);
    }

    public void update(StructureTeamMainAdapter adapter, CStructureInfo cStructureInfo,
                         String keywords){
        // Keyword search always passes isOwner false, so owner entries never appear in search
        // results.
        update(adapter, cStructureInfo, false, keywords);
    }

    private void update(StructureTeamMainAdapter adapter, CStructureInfo cStructureInfo,
                               boolean isOwner, String keywords){
        clear();
        // Null info or an empty member list still calls the adapter with three empty lists, so the
        // view is reset rather than left stale.
        if (cStructureInfo == null){
            adapter.updateAdapter(list_owner, list_subteam, list_member);
            return;
        }
        List<CStructureInfo.CStructureMember> list = cStructureInfo.getMember();
        if (list == null || list.size() == 0) {
            adapter.updateAdapter(list_owner, list_subteam, list_member);
            return;
        }
        long start_time = System.currentTimeMillis();
        for (CStructureInfo.CStructureMember cStructureMember : list){
            // An empty keyword keeps every member; otherwise hasKeywords decides.
            if (StringUtils.getInstance().isEmpty(keywords) ||
                    cStructureMember.hasKeywords(keywords)){
                // In a leader view a member with sub-teams appears once per sub-team, and an owner
                // flagged "1" also gets an owner entry; e.g. an owner with two sub-teams yields
                // one type-3 owner entry and two type-1 sub-team entries.
                if (cStructureInfo.isLeader()){
                    List<CStructureInfo.CStructureSubTeam> subteam = cStructureMember.getSubteams();
                    if (subteam == null || subteam.size() == 0){
                        if ("1".equals(cStructureMember.getOwner())){
                            list_owner.add(cStructureMember.newInfo(null, 3));
                        } else {
                            list_member.add(cStructureMember.newInfo(null, 2));
                        }
                    } else {
                        if ("1".equals(cStructureMember.getOwner())){
                            list_owner.add(cStructureMember.newInfo(null, 3));
                        }
                        for (CStructureInfo.CStructureSubTeam cStructureSubTeam : subteam){
                            list_subteam.add(cStructureMember.newInfo(cStructureSubTeam, 1));
                        }
                    }
                } else {
                    // Outside a leader view an owner gets only the owner entry, and its sub-teams
                    // are not listed.
                    if ("1".equals(cStructureMember.getOwner())){
                        list_owner.add(cStructureMember.newInfo(null, 3));
                    } else {
                        List<CStructureInfo.CStructureSubTeam> subteam = cStructureMember.getSubteams();
                        if (subteam == null || subteam.size() == 0){
                            list_member.add(cStructureMember.newInfo(null, 2));
                        } else {
                            for (CStructureInfo.CStructureSubTeam cStructureSubTeam : subteam){
                                list_subteam.add(cStructureMember.newInfo(cStructureSubTeam, 1));
                            }
                        }
                    }
                }
            }
        }
        // Owner entries are discarded after bucketing when the caller did not ask for them.
        if (!isOwner){
            list_owner.clear();
        }
        adapter.updateAdapter(list_owner, list_subteam, list_member);
        // Emptied right after the handover, so the shared lists hold nothing between calls.
        clear();
        LogUtils.i("member time: " + (System.currentTimeMillis() - start_time) + "ms");
    }

    public void update(StructureTeamTransferAdapter adapter, CStructureInfo.CStructureMember parent,
                             CStructureInfo cStructureInfo){
        clear();
        // A parent with a non-empty user id heads the owner list as a type-4 entry; the sub-team
        // list stays empty on this path.
        if (parent != null && !StringUtils.getInstance().isEmpty(parent.getUser_id())){
            list_owner.add(parent.newInfo(null, 4));
        }
        if (cStructureInfo == null){
            adapter.updateAdapter(list_owner, list_member);
            clear();
            return;
        }
        List<CStructureInfo.CStructureMember> list = cStructureInfo.getMember();
        if (list == null || list.size() == 0) {
            adapter.updateAdapter(list_owner, list_member);
            clear();
            return;
        }
        long start_time = System.currentTimeMillis();
        for (CStructureInfo.CStructureMember cStructureMember : list){
            // Every non-owner member becomes a type-2 entry; owners are left out of the
            // candidates.
            if (!"1".equals(cStructureMember.getOwner())){
                list_member.add(cStructureMember.newInfo(null, 2));
            }
        }
        adapter.updateAdapter(list_owner, list_member);
        clear();
        LogUtils.i("member time: " + (System.currentTimeMillis() - start_time) + "ms");
    }

    private void clear(){
        list_owner.clear();
        list_subteam.clear();
        list_member.clear();
    }
}
