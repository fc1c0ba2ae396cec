package com.zalrarel.gw2sidekick;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalrarel.gw2sidekick.fragments.AccountDetailFragment;
import com.zalrarel.gw2sidekick.fragments.AccountFragment;
import com.zalrarel.gw2sidekick.fragments.BankFragment;
import com.zalrarel.gw2sidekick.fragments.CharacterDetailFragment;
import com.zalrarel.gw2sidekick.fragments.CharacterListFragment;
import com.zalrarel.gw2sidekick.fragments.FinishersFragment;
import com.zalrarel.gw2sidekick.fragments.GlidersFragment;
import com.zalrarel.gw2sidekick.fragments.MasteryFragment;
import com.zalrarel.gw2sidekick.fragments.MaterialsFragment;
import com.zalrarel.gw2sidekick.fragments.MinisFragment;
import com.zalrarel.gw2sidekick.fragments.PvpPagerFragment;
import com.zalrarel.gw2sidekick.fragments.TitlesFragment;
import com.zalrarel.gw2sidekick.fragments.WalletFragment;
import com.zalrarel.gw2sidekick.free.R;
import com.zalrarel.gw2sidekick.navigation.NavigationDrawerFragment;
import com.zalrarel.gw2sidekick.utility.SidekickUtils;
import com.zalrarel.gw2sidekick.utility.ThemeColors;

/**
 * Account screens behind the navigation drawer. Each drawer id shows its fragment in R.id.container,
 * and every fragment gets the account of the launching intent as "current_acc".
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * The launcher sends the account id as "account_id_key"; the fragments read it as "current_acc".
     */
    private String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout inflates the drawer fragment, which reads its colours too.
        SidekickUtils.timerListener = new ThemeColors(this);
        accountId = getIntent().getStringExtra("account_id_key");

        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((AppBarLayout) findViewById(R.id.appbar)).setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        ((LinearLayout) findViewById(R.id.main_content)).setBackgroundColor(SidekickUtils.timerListener.getBgColor());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(SidekickUtils.timerListener.getPrimaryColor());
        toolbar.setTitleTextColor(SidekickUtils.timerListener.getTextPrimaryColor());
        // The drawer fragment's setUp needs the support action bar.
        setSupportActionBar(toolbar);

        NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // Opens on the drawer entry chosen last; -1 (none yet) falls to the characters.
        onNavigationDrawerItemSelected(SidekickUtils.getLastFragment(this));
    }

    /**
     * The id is a drawer item id, not a list position. Unknown ids show the characters, and so do
     * equipment and inventory until a character has been made active there.
     */
    @Override
    public void onNavigationDrawerItemSelected(int id) {
        if ((id == 7 || id == 5) && SidekickUtils.getActiveCharacter(this) == null) {
            id = 1;
        }
        Fragment fragment;
        switch (id) {
            case 21:
                fragment = new MasteryFragment();
                break;
            case 2:
                fragment = new WalletFragment();
                break;
            case 3:
                fragment = new BankFragment();
                break;
            case 6:
                fragment = new MaterialsFragment();
                break;
            case 7:
                fragment = new CharacterDetailFragment();
                break;
            case 5:
                fragment = new AccountDetailFragment();
                break;
            case 11:
                fragment = new PvpPagerFragment();
                break;
            case 12:
                fragment = new AccountFragment();
                break;
            case 13:
                fragment = new MinisFragment();
                break;
            case 14:
                fragment = new FinishersFragment();
                break;
            case 15:
                fragment = new GlidersFragment();
                break;
            case 16:
                fragment = new TitlesFragment();
                break;
            case 1:
            default:
                fragment = new CharacterListFragment();
                break;
        }
        Bundle args = new Bundle();
        args.putString("current_acc", accountId);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Called by the character list after it stored a new active character. The equipment and
     * inventory screens read the active character when they are created, and the list redraws
     * its own marker, so nothing here needs redrawing.
     */
    public void onActiveCharacterChanged() {
    }
}
