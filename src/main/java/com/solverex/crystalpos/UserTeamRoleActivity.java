package com.solverex.crystalpos;

import android.content.ContentValues;
import android.os.Bundle;

/**
 * Team members of the organisation (dbUserRole rows with s_isteam "1"), opened from
 * UserRoleActivity.onClickTeam: role, account and status, sorted by role. UserRoleActivity itself
 * assigns the team roles; its callers show no further use, so this is the plain listing.
 */
public class UserTeamRoleActivity extends SimpleRowListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_team_role));
    }

    @Override
    void loadRows() {
        dbUserRole db = new dbUserRole(this);
        addRows(db.getTeamList("s_user_role_role"));
        db.close();
    }

    @Override
    String getRowTitle(ContentValues cv) {
        return str(cv, "s_user_role_role");
    }

    @Override
    String getRowDetail(ContentValues cv) {
        return str(cv, "s_user_role_cuacc") + "  " + str(cv, "s_user_role_status");
    }
}
