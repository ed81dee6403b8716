package run;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/** Host part: the empty activity the start's `host` step shows a fragment in (extras "fragment", "args"). */
public class HostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(View.generateViewId());
        setContentView(frame);
        String name = getIntent().getStringExtra("fragment");
        setTitle(name.substring(name.lastIndexOf('.') + 1));
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        fragment.setArguments(getIntent().getBundleExtra("args"));
        getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();
    }
}
