// Stand-in for the data-binding tool's generated DataBinderMapper: maps this app's layouts to its binding classes.
package android.databinding;

import android.view.View;

import com.jalvetra.infohub.app.binding.EggStatusDialogBinding;
import com.jalvetra.infohub.app.binding.GetMonsterDialogBinding;
import com.jalvetra.infohub.app.binding.GetMonsterEggDialogBinding;
import com.jalvetra.infohub.app.binding.MonsterCandidateItemListBinding;
import com.jalvetra.infohub.app.binding.MonsterErrorDialogBinding;
import com.jalvetra.infohub.app.binding.MonsterInfoLayoutBinding;
import com.jalvetra.infohub.app.binding.MonsterIntroDialogBinding;
import com.jalvetra.infohub.app.binding.MonsterMyOwnInfoActivityBinding;
import com.jalvetra.infohub.app.binding.MonsterMyOwnListItemBinding;
import com.jalvetra.infohub.app.binding.MonsterMyownPageBinding;
import com.jalvetra.infohub.app.binding.MonsterTeamActivityBinding;
import com.jalvetra.infohub.app.binding.MonsterTeamAttackResultDialogBinding;
import com.jalvetra.infohub.app.binding.MonsterTeamItemListBinding;
import com.jalvetra.infohub.app.binding.MonsterTeamMainPageBinding;
import com.jalvetra.infohub.app.binding.MonsterTeamNormalLayoutBinding;
import com.jalvetra.infohub.app.binding.MonsterTeamSelectPageBinding;
import com.jalvetra.infohub.app.binding.RewardVideoDialogBinding;
import com.jalvetra.infohub.app.binding.SearchActivityBinding;
import com.jalvetra.infohub.app.binding.UserFeedbackPageBinding;

/**
 * Layout to binding class. The layout is found by its resource name (R.layout.x is "x"), the same
 * name each binding checks in its root tag "layout/x_0".
 */
class DataBinderMapper {

    /** Returns null for a layout that has no binding class. */
    static ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The layout is found by resource entry name, not by switching on the R.layout id as the
        // data-binding tool's mapper does. An id with no resource makes getResourceEntryName throw
        // Resources.NotFoundException here, where the tool's mapper would fall through to null.
        String layout = view.getResources().getResourceEntryName(layoutId);
        switch (layout) {
            case "infohub_egg_status_dialog":
                return EggStatusDialogBinding.bind(view, component);
            case "infohub_getmonster_dialog":
                return GetMonsterDialogBinding.bind(view, component);
            case "infohub_create_egg_dialog":
                return GetMonsterEggDialogBinding.bind(view, component);
            case "monster_candidate_item_list":
                return MonsterCandidateItemListBinding.bind(view, component);
            case "monster_error_dialog":
                return MonsterErrorDialogBinding.bind(view, component);
            case "monster_info_layout":
                return MonsterInfoLayoutBinding.bind(view, component);
            case "monster_intro_dialog":
                return MonsterIntroDialogBinding.bind(view, component);
            case "infohub_monster_myown_info_activity":
                return MonsterMyOwnInfoActivityBinding.bind(view, component);
            case "infohub_monster_myown_list_item":
                return MonsterMyOwnListItemBinding.bind(view, component);
            case "infohub_monster_myown_page":
                return MonsterMyownPageBinding.bind(view, component);
            case "monster_team_activity":
                return MonsterTeamActivityBinding.bind(view, component);
            case "monster_team_attack_result_dialog":
                return MonsterTeamAttackResultDialogBinding.bind(view, component);
            case "monster_team_item_list":
                return MonsterTeamItemListBinding.bind(view, component);
            case "monster_team_main_page":
                return MonsterTeamMainPageBinding.bind(view, component);
            case "monster_team_normal_layout":
                return MonsterTeamNormalLayoutBinding.bind(view, component);
            case "monster_team_select_page":
                return MonsterTeamSelectPageBinding.bind(view, component);
            case "infohub_reward_video_dialog":
                return RewardVideoDialogBinding.bind(view, component);
            case "search_activity":
                return SearchActivityBinding.bind(view, component);
            case "user_feedback_page":
                return UserFeedbackPageBinding.bind(view, component);
            default:
                return null;
        }
    }
}
