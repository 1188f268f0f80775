/*
 * Shows a fixed fifteen-entry stretching routine and runs a ten-second lead-in countdown before
 * handing over to the exercise screen. onCreate fills public static fields with names,
 * descriptions, animation and video references and two timing strings, binds them to the list
 * rows, and wires each row to a detail screen. The button handlers, the lifecycle callbacks and
 * the timer's tick callback share the isPaused, isCanceled and timeRemaining fields. Handlers only
 * raise flags; the next tick cancels the timer and keeps the last remaining time, so start() can
 * resume from it. When the countdown completes, it plays optional whistle and speech, opens
 * ActivityFrags and finishes this activity and those beneath it with the same affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The activity is a single screen whose only running state is the countdown. Everything else is
 * set up once in onCreate and then read by click handlers and the inner info dialog.
 */
public class M07Act extends AppCompatActivity {

    /**
     * Shows the remaining lead-in time in tenths of a second, so 10000 ms maps to 100.
     */
    private ProgressBar progressBar;
    /**
     * textView holds the whole seconds left. textView2 shows the start label until the first live
     * tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate before any handler can queue speech through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Default shared preferences. The "voz" key gates speech and the "pito" key gates the whistle,
     * and both default to true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * isPaused means the user or the lifecycle halted the countdown and may resume it. isCanceled
     * is raised when leaving for a detail screen or going back. Either flag makes the next tick
     * cancel the timer. Only start() lowers them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Null until start() first runs, which is why onStop checks it before reading or cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a live countdown was interrupted, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in. It begins at ten seconds and is updated on every live
     * tick, so a restarted timer continues where the last one stopped instead of starting over.
     */
    private long timeRemaining = 10000;

    /**
     * These are public static, so their values outlive any one instance and any class can read
     * them. They are assigned only in onCreate and stay null until it has run. timeSerie and
     * timePause are second counts kept as text for display.
     */
    public static String ejercicio01; public static String desc01; public static String timeSerie; public static String gif01; public static String video01; public static String ejercicio02; public static String desc02; public static String timePause; public static String gif02; public static String video02; public static String ejercicio03; public static String desc03; public static String gif03; public static String video03; public static String ejercicio04; public static String desc04; public static String gif04; public static String video04; public static String ejercicio05; public static String desc05; public static String gif05; public static String video05; public static String ejercicio06; public static String desc06; public static String gif06; public static String video06; public static String ejercicio07; public static String desc07; public static String gif07; public static String video07; public static String ejercicio08; public static String desc08; public static String gif08; public static String video08; public static String ejercicio09; public static String desc09; public static String gif09; public static String video09; public static String ejercicio10; public static String desc10; public static String gif10; public static String video10; public static String ejercicio11; public static String desc11; public static String gif11; public static String video11; public static String ejercicio12; public static String desc12; public static String gif12; public static String video12; public static String ejercicio13; public static String desc13; public static String gif13; public static String video13; public static String ejercicio14; public static String desc14; public static String gif14; public static String video14; public static String ejercicio15; public static String desc15; public static String gif15; public static String video15;
    /**
     * Resource ids, not text. Every TextView here that shows them uses setText(int), which
     * resolves the id.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    /**
     * Builds the whole screen in one pass: the header, fifteen rows, the countdown views and the
     * buttons. It runs no countdown until the user taps continue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must hold every id looked up below; findViewById returns null for a missing
        // one, and the next call on it would throw.
        setContentView(R.layout.activity_clase);

        // The header image, title, description and coach text are stored in static fields, so
        // DialogInfo can show the same values later.
        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.musculo_13;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;
        ImageView image = findViewById(R.id.image); image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo); titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc); desc.setText(textDesc);

        // Every row shows the same 30-second work time. The 15-second rest appears only in the
        // info dialog.
        timeSerie = "30";
        timePause = "15";

        // Each row takes four values: a localised name and description from string resources, plus
        // animation and video references from the Gifs and Videos holders. The detail screen
        // receives all four.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = Gifs.est_30;
        video05 = Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = Gifs.est_40;
        video07 = Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 = Videos.est_68;

        // Entries ten to fifteen reuse the resources of entries one to six, so the list shows that
        // six-stretch sequence a second time after the ninth entry.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11= Gifs.est_11;
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12= Gifs.est_19;
        video12 = Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = Gifs.est_30;
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15= Gifs.est_39;
        video15 = Videos.est_39;

        // Row labels come from the names loaded just above, so a change to an exercise only needs
        // its ejercicio field changed.
        TextView text01 = findViewById(R.id.text01); text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02); text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03); text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04); text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05); text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06); text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07); text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08); text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09); text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10); text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11); text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12); text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13); text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14); text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15); text15.setText(ejercicio15);

        // Glide loads each animation reference asynchronously into its row's view, tied to this
        // activity's lifecycle.
        GifImageView gif01View = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01View);

        GifImageView gif02View = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02View);

        GifImageView gif03View = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03View);

        GifImageView gif04View = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04View);

        GifImageView gif05View = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05View);

        GifImageView gif06View = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06View);

        GifImageView gif07View = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07View);

        GifImageView gif08View = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08View);

        GifImageView gif09View = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09View);

        GifImageView gif10View = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10View);

        GifImageView gif11View = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11View);

        GifImageView gif12View = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12View);

        GifImageView gif13View = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13View);

        GifImageView gif14View = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14View);

        GifImageView gif15View = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15View);

        // All fifteen time labels show the shared timeSerie value rather than a per-row duration.
        TextView secs01 = findViewById(R.id.secs01); secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02); secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03); secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04); secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05); secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06); secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07); secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08); secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09); secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10); secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11); secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12); secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13); secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14); secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15); secs15.setText(timeSerie);

        // These are the tappable containers for the fifteen rows. Each gets an identical listener
        // that differs only in which numbered fields it sends.
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Opening a detail screen stops any running countdown for good. Because both flags are
        // raised first, onStop does not schedule an automatic resume, and the user must tap
        // continue after coming back.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags only take effect on the timer's next tick, at most 100 ms later, when
                // onTick calls cancel().
                isPaused = true;
                isCanceled = true;
                // The detail screen gets its content through the extras "titulo", "desc", "gif"
                // and "video". A receiver must read the same keys.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // These views are kept in fields because the timer callbacks in start() update them long
        // after onCreate returns.
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees turns the bar around, so it empties toward the opposite side
        // from an unrotated bar.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first live tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Speech is queued through this manager by the pause button, by start() and by onFinish.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Closing takes the same path as the system back action, so the countdown is cancelled and
        // MainActivity opens.
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The menu object is built only for its side effect; it is not kept.
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M07Act.this);
            }
        });

        // The countdown is paused but not cancelled. Since isPaused is already true when onStop
        // runs, no automatic resume is scheduled, and the user taps continue after changing
        // settings.
        ImageView settings = findViewById(R.id.buttonEditar);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                Intent intent = new Intent(M07Act.this.getApplication(), UserSettingsActivity.class);
                M07Act.this.startActivity(intent);
            }
        });
        // The preferences are fetched after the handlers are set, but no handler can run before
        // onCreate returns, so every reader finds this field assigned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Showing the info dialog pauses the countdown. The dialog does not stop the activity, so
        // onStart and onStop are not involved, and the countdown stays paused until continue is
        // tapped.
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is raised before the dialog is built. The countdown therefore halts on
                // its next tick even while the dialog is on screen.
                isPaused = true;
                new M07Act.DialogInfo(M07Act.this);
            }
        });

        // Continue both begins the countdown and resumes it after a pause, since start() uses the
        // saved timeRemaining.
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        // Pause only raises the flag. The running timer stops on its next tick, keeping the time
        // from the previous tick.
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speech is announced only when the "voz" preference is on, and it is on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // any handling is the superclass's.
        onNewIntent(getIntent());
    }

    /**
     * Starts a fresh timer from timeRemaining, so each pause and resume creates a new timer
     * object. Both flags are cleared first, because otherwise the new timer's first tick would
     * cancel it at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // The timer runs for the saved milliseconds with a 100 ms tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // When the screen is live, a tick at 7350 ms shows "7" and sets the progress to
                // 73. The flags are tested on every tick because handlers elsewhere change them
                // without touching the timer.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Dividing by 100 scales milliseconds to the ten-second range, from 100 at the
                    // start down toward 0.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Only live ticks save the remaining time. After a pause, the resume point is
                    // the last live tick's value, at most one interval behind the moment of the
                    // tap.
                    timeRemaining = millisUntilFinished;
                } else {
                    // This cancels this timer instance from inside its own callback. The fields
                    // keep the remaining time for the next start().
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only when the timer runs out. A cancelled timer stops ticking before it
                // gets here. The whistle plays only when the "pito" preference is on.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken cue is always the first entry's name, announcing the opening
                    // stretch as the routine begins.
                    String ejercicio = ejercicio01;
                    ttsManager.initQueue(ejercicio);
                }
                progressBar.setProgress(0);
                // Leaving without a transition animation keeps the move from the countdown into
                // the routine seamless.
                Intent intent = new Intent(M07Act.this, ActivityFrags.class);
                M07Act.this.startActivity(intent);
                M07Act.this.overridePendingTransition(0, 0);
                // This finishes this activity and any beneath it in the task with the same
                // affinity, so back from the routine does not return to this countdown.
                M07Act.this.finishAffinity();
            }
        }.start();
        // The start cue is queued right after the timer starts, on every start and also on every
        // resume.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    /**
     * Resumes only when onStop recorded an interrupted live countdown. The flag is cleared before
     * calling start(), so one stop gives exactly one resume.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Runs whenever the activity is no longer visible, including when it is covered by a detail or
     * settings screen. In those cases the flags are already raised, so no resume is recorded.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // The flag is raised and the timer is cancelled directly, instead of waiting for a tick.
        // The timer is therefore stopped before onStop returns.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default back behaviour. It cancels the countdown, closes this screen and opens
     * MainActivity rather than returning to whatever was below.
     */
    @Override
    public void onBackPressed() {
        // This flag keeps onStop from scheduling a resume, and it makes any pending tick cancel
        // the timer.
        isCanceled = true;
        finish();
        // MainActivity is started after finish(). Finishing first only marks this activity to
        // close, and the new start still goes ahead.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * This is a non-static inner class, so it can reach the outer activity's static fields.
     * Creating an instance builds and shows the dialog at once, so callers discard the object.
     */
    public class DialogInfo {

        /**
         * The context must be an activity for the dialog window to attach. The only caller passes
         * M07Act.this.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show, instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // The dialog spans the full width, sits at the bottom and uses the DialogAnimation
            // style. The window setup comes after setContentView so it applies to the laid-out
            // dialog.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = dialog.findViewById(R.id.textRutina);
            // The title, description and coach are resource ids set in onCreate. The two times are
            // plain strings shown as they are.
            rutina.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the shared work time of 30 and the rest time of 15, both as given in onCreate.
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog. The countdown stays paused because nothing here clears
            // isPaused.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Because the dialog is cancelable, the back key or a tap outside also closes it, with
            // the same effect as OK.
            dialog.show();
        }
    }
}
