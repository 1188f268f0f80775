/*
 * Shows a fixed routine of 15 stretching exercises with a 10-second countdown that opens
 * ActivityFrags when it runs out. onCreate fills the public static name, description, GIF and
 * video fields, puts them on the numbered rows, and sets each row to open DetailActCls with that
 * row's values as extras. The continuar button calls start(), which builds a CountDownTimer from
 * timeRemaining. On every tick the timer writes the remaining time back, and it cancels itself
 * once isPaused or isCanceled is set, so those two flags are the shared stop signal for all
 * handlers and lifecycle methods. onStop records in resumeOnStart whether a countdown was running,
 * and onStart restarts it from the saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.FlexiAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class FlexEnt02 extends AppCompatActivity {

    /**
     * Created and initialised in onCreate; the pausa handler, start() and onFinish all queue their
     * spoken prompts through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pausa, buttonInfo, buttonEditar and exercise-row handlers and by onStop. The
     * running timer checks it on every tick and cancels itself, so handlers pause the countdown
     * just by setting this flag.
     */
    private boolean isPaused = false;
    /**
     * Set by an exercise-row tap and by onBackPressed. Unlike isPaused alone, it also keeps onStop
     * from scheduling an automatic resume. start() clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Replaced by a new instance on every start() and null until the first one, which is why
     * onStop checks for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a countdown was still running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the pre-start countdown, 10000 at first. Each tick overwrites it, so a
     * stopped countdown continues from where it stopped rather than from 10 seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Receives millisUntilFinished / 100, so it moves from about 100 toward 0 over a full
     * countdown.
     */
    private ProgressBar progressBar;
    /**
     * textView shows whole seconds left. textView2 shows the start prompt until the first tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Default shared preferences holding the 'voz' flag that gates speech and the 'pito' flag that
     * gates SoundPool.playWhistle. It is assigned in onCreate before any listener that reads it
     * can run.
     */
    private SharedPreferences sharedPref;

    /**
     * Public statics, read by DialogInfo through the class name. onCreate overwrites them on each
     * creation; before that the ints are 0 and the Strings null.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Display text only: timeSerie fills the secs labels and the dialog, timePause only the
     * dialog. The countdown itself runs on timeRemaining.
     */
    public static String timeSerie, timePause;
    /**
     * Each numbered group holds the name, description, GIF source and video source of one row. The
     * number matches that row's view ids and click handler.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        //valores
        imagenFondo = R.drawable.est_flex_02; textTitulo = R.string.est_flex_02; textDesc = R.string.Desc_estiramientoa; textCoach = R.string.est_flexibility;
        // The header image, title and description use the resource ids just stored in the static
        // ints, which DialogInfo reuses for its own texts.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo); titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc); desc.setText(textDesc);
        // 30 and 15 are stored as strings because they only ever reach setText; changing them does
        // not change the countdown length.
        timeSerie = "30"; timePause = "15";
        // The order of these assignments is the routine order: row 01 is first, and onFinish
        // speaks ejercicio01. Names and descriptions are resolved through getResources(), so they
        // follow the current locale. GIF and video values come from the Gifs and Videos constants.
        ejercicio01 = getResources().getString(R.string.est_12); desc01 = getResources().getString(R.string.Desc_est_12); gif01 = Gifs.est_12; video01 = Videos.est_12;
        ejercicio02 = getResources().getString(R.string.est_13); desc02 = getResources().getString(R.string.Desc_est_13); gif02 = Gifs.est_13; video02 = Videos.est_13;
        ejercicio03 = getResources().getString(R.string.est_15); desc03 = getResources().getString(R.string.Desc_est_15); gif03 = Gifs.est_15; video03 = Videos.est_15;
        ejercicio04 = getResources().getString(R.string.est_16); desc04 = getResources().getString(R.string.Desc_est_16); gif04 = Gifs.est_16; video04 = Videos.est_16;
        ejercicio05 = getResources().getString(R.string.est_17); desc05 = getResources().getString(R.string.Desc_est_17); gif05 = Gifs.est_17; video05 = Videos.est_17;
        ejercicio06 = getResources().getString(R.string.est_18); desc06 = getResources().getString(R.string.Desc_est_18); gif06 = Gifs.est_18; video06 = Videos.est_18;
        ejercicio07 = getResources().getString(R.string.est_65); desc07 = getResources().getString(R.string.Desc_est_65); gif07 = Gifs.est_65; video07 = Videos.est_65;
        ejercicio08 = getResources().getString(R.string.est_66); desc08 = getResources().getString(R.string.Desc_est_66); gif08 = Gifs.est_66; video08 = Videos.est_66;
        ejercicio09 = getResources().getString(R.string.est_22); desc09 = getResources().getString(R.string.Desc_est_22); gif09 = Gifs.est_22; video09 = Videos.est_22;
        ejercicio10 = getResources().getString(R.string.est_60); desc10 = getResources().getString(R.string.Desc_est_60); gif10 = Gifs.est_60; video10 = Videos.est_60;
        ejercicio11 = getResources().getString(R.string.est_52); desc11 = getResources().getString(R.string.Desc_est_52); gif11 = Gifs.est_52; video11 = Videos.est_52;
        ejercicio12 = getResources().getString(R.string.est_02); desc12 = getResources().getString(R.string.Desc_est_02); gif12 = Gifs.est_02; video12 = Videos.est_02;
        ejercicio13 = getResources().getString(R.string.est_47); desc13 = getResources().getString(R.string.Desc_est_47); gif13 = Gifs.est_47; video13 = Videos.est_47;
        ejercicio14 = getResources().getString(R.string.est_41); desc14 = getResources().getString(R.string.Desc_est_41); gif14 = Gifs.est_41; video14 = Videos.est_41;
        ejercicio15 = getResources().getString(R.string.est_42); desc15 = getResources().getString(R.string.Desc_est_42); gif15 = Gifs.est_42; video15 = Videos.est_42;

        //textos
        TextView text01 = findViewById(R.id.text01); text01.setText(ejercicio01);
        // Each row label gets the matching exercise name; ids text01 to text15 must exist in
        // activity_clase, or findViewById returns null and setText throws.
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

        //gifs
        GifImageView gif01 = findViewById(R.id.gif01); Glide.with(FlexEnt02.this).load(FlexEnt02.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02); Glide.with(FlexEnt02.this).load(FlexEnt02.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03); Glide.with(FlexEnt02.this).load(FlexEnt02.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04); Glide.with(FlexEnt02.this).load(FlexEnt02.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05); Glide.with(FlexEnt02.this).load(FlexEnt02.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06); Glide.with(FlexEnt02.this).load(FlexEnt02.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07); Glide.with(FlexEnt02.this).load(FlexEnt02.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08); Glide.with(FlexEnt02.this).load(FlexEnt02.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09); Glide.with(FlexEnt02.this).load(FlexEnt02.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10); Glide.with(FlexEnt02.this).load(FlexEnt02.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11); Glide.with(FlexEnt02.this).load(FlexEnt02.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12); Glide.with(FlexEnt02.this).load(FlexEnt02.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13); Glide.with(FlexEnt02.this).load(FlexEnt02.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14); Glide.with(FlexEnt02.this).load(FlexEnt02.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15); Glide.with(FlexEnt02.this).load(FlexEnt02.gif15).into(gif15);

        // Every row shows the same timeSerie value, so one string sets the displayed duration for
        // all 15 exercises.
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

        //layout clickable
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Rows are looked up here and wired below; the handlers differ only in which numbered
        // fields they send.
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

        // A row tap sets both flags, so a running timer stops on its next tick. Because isCanceled
        // is set, onStop does not schedule a resume. After returning from DetailActCls, the
        // countdown waits for continuar and then resumes from the kept timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The keys titulo, desc, gif and video carry the row data to DetailActCls.
                // FlexEnt02.gif01 picks the static String, not the GifImageView local of the same
                // name that is in scope here.
                intent.putExtra("titulo", ejercicio01); intent.putExtra("desc", desc01); intent.putExtra("gif", FlexEnt02.gif01); intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02); intent.putExtra("desc", desc02); intent.putExtra("gif", FlexEnt02.gif02); intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03); intent.putExtra("desc", desc03); intent.putExtra("gif", FlexEnt02.gif03); intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04); intent.putExtra("desc", desc04); intent.putExtra("gif", FlexEnt02.gif04); intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05); intent.putExtra("desc", desc05); intent.putExtra("gif", FlexEnt02.gif05); intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06); intent.putExtra("desc", desc06); intent.putExtra("gif", FlexEnt02.gif06); intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07); intent.putExtra("desc", desc07); intent.putExtra("gif", FlexEnt02.gif07); intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08); intent.putExtra("desc", desc08); intent.putExtra("gif", FlexEnt02.gif08); intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09); intent.putExtra("desc", desc09); intent.putExtra("gif", FlexEnt02.gif09); intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10); intent.putExtra("desc", desc10); intent.putExtra("gif", FlexEnt02.gif10); intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11); intent.putExtra("desc", desc11); intent.putExtra("gif", FlexEnt02.gif11); intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12); intent.putExtra("desc", desc12); intent.putExtra("gif", FlexEnt02.gif12); intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13); intent.putExtra("desc", desc13); intent.putExtra("gif", FlexEnt02.gif13); intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14); intent.putExtra("desc", desc14); intent.putExtra("gif", FlexEnt02.gif14); intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15); intent.putExtra("desc", desc15); intent.putExtra("gif", FlexEnt02.gif15); intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The 180-degree rotation mirrors the bar, so the filled part shrinks toward the opposite
        // end from the default as the countdown lowers the progress.
        progressBar = findViewById(R.id.progressBar); progressBar.setRotation(180);
        textView = findViewById(R.id.timer); textView2 = findViewById(R.id.timer2); textView2.setText(R.string.start);
        // Must run before any initQueue call; every caller is a click handler or the timer, and
        // both come after onCreate.
        ttsManager = new TTSManager(); ttsManager.init(this);
        //cerrar actividad
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and opens FlexiAct exactly
        // as the back key does.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //dialog menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // Unlike buttonInfo and buttonEditar, this handler leaves isPaused untouched.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(FlexEnt02.this);
            }
        });

        //personalizar actividad
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Only isPaused is set, so onStop sees the countdown as paused and does not mark it for
        // resume. After UserSettingsActivity, the user restarts it with continuar.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        //dialog info
        sharedPref = PreferenceManager.getDefaultSharedPreferences(FlexEnt02.this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog does not stop the activity, so this flag is what halts the countdown,
                // on its next tick.
                isPaused = true;
                new DialogInfo(FlexEnt02.this);
            }
        });

        //iniciar
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same call starts the first run and resumes after any pause, because start()
                // always reads timeRemaining.
                start();
            }
        });

        //pausar
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 'voz' defaults to true when unset, so the pause prompt is spoken unless the user
                // has turned voice off.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = FlexEnt02.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                // The timer is not cancelled here. onTick sees the flag on its next tick and
                // cancels, and the value it last saved in timeRemaining is where a later start()
                // picks up.
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }
    /**
     * Begins or resumes the countdown. Both flags are cleared first; otherwise the new timer's
     * first tick would still see them and cancel at once. Example: paused at 4300 ms, start()
     * builds a 4300 ms timer, the label reads 4, and onFinish runs after about 4.3 seconds.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The 100 ms tick interval matches the progress scale of tenths of a second, so the bar
        // moves one step per tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every tick checks the flags, so a stop from any handler takes effect within one
                // tick and the labels freeze at their last values.
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9950 ms shows 9 and 999 ms shows 0. Progress is
                    // in tenths, so 9950 ms gives 99 and 4300 ms gives 43.
                    textView.setText(String.valueOf(millisUntilFinished/ 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    // Saving the remaining time on each tick is what lets start() resume instead
                    // of restarting from 10 seconds.
                    timeRemaining = millisUntilFinished;}}

            @Override
            public void onFinish() {
                // Both signals default to on: the whistle plays unless 'pito' is false, and the
                // first exercise's name is spoken unless 'voz' is false.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(FlexEnt02.this.getApplicationContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = FlexEnt02.ejercicio01;
                    ttsManager.initQueue(speech);}
                // The bar is reset explicitly because the last tick before finishing leaves it
                // just above 0.
                progressBar.setProgress(0);
                // finishAffinity() finishes this activity and those below it in the task that
                // share its affinity, so back from ActivityFrags does not return to this list.
                // overridePendingTransition(0, 0) turns off the switch animation.
                Intent intent = new Intent(FlexEnt02.this, ActivityFrags.class); startActivity(intent);
                overridePendingTransition(0, 0); finishAffinity();
            }}.start();
        // The start prompt is queued on every call, including a resume after a pause, whenever
        // 'voz' is on.
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.start2);
            ttsManager.initQueue(speech);}
    }

    //dialog info
    public class DialogInfo {
        /**
         * Builds, configures and shows the dialog in one step, so callers only construct it. It
         * reads the statics set in onCreate, so it must not run before onCreate has filled them.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, or Android throws. Dropping
            // the title leaves only the dialog_info layout.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background, only the layout's own drawing shows. Full
            // width, wrap-content height and bottom gravity place it as a strip along the bottom
            // edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = dialog.findViewById(R.id.textRutina); rutina.setText(FlexEnt02.textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc); textDesc.setText(FlexEnt02.textDesc);
            // Exercise and rest times come from the same strings as the row labels, so the dialog
            // and the list always agree.
            TextView time1 = dialog.findViewById(R.id.textTimeEx); time1.setText(FlexEnt02.timeSerie);
            TextView time2 = dialog.findViewById(R.id.textTimeRest); time2.setText(FlexEnt02.timePause);
            TextView coach = dialog.findViewById(R.id.textCoach); coach.setText(FlexEnt02.textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; setCancelable(true) also lets the back key close it.
            // Neither path restarts the countdown, which waits for continuar.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so the resume happens once per stop and not on any later
            // onStart.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown still running is marked. One already stopped by pausa, buttonInfo
            // or buttonEditar, or cancelled by a row tap or back, stays stopped after returning.
            resumeOnStart = true;
        }
        // The timer is cancelled directly rather than waiting for a tick, so nothing runs while
        // the screen is hidden. timeRemaining keeps the value from the last tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled before finish() keeps the following onStop from marking a resume.
        isCanceled = true;
        finish();
        // super.onBackPressed() is never called; the screen finishes itself and FlexiAct is
        // started as a new activity instead.
        Intent intent = new Intent(this, FlexiAct.class); startActivity(intent);
    }
}
