/*
 * Shows one fixed routine of fifteen exercises and runs a countdown before it starts. onCreate
 * picks the work and rest seconds from the level flags in the "Workout" preferences, fills the
 * public static name, description, gif and video slots, binds them to the rows, and wires the
 * buttons. The continue button calls start(), which runs a 100 ms countdown that the pause, info,
 * settings, back and row handlers stop by setting isPaused or isCanceled, since the timer checks
 * those flags on each tick. When the countdown ends it opens ActivityFrags and closes this task's
 * activities. onStop and onStart pause the countdown while the screen is hidden and resume it on
 * return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03;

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
import android.view.ViewGroup;
import android.view.Window;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.exercisesteps.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M4_3Activity extends AppCompatActivity {

    /**
     * Rest length in seconds, as text; it is set by the level chain in onCreate, and in this class
     * it is only shown in the info dialog.
     */
    public static String timePause;
    /**
     * Per-slot descriptions from string resources; the suffix number is the row position, and the
     * same number is used for the name, gif, video, layout and text view of that row.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Exercise names for the fifteen rows; ejercicio01 is also spoken when the countdown finishes.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Speech helper; it is initialised in onCreate, and every use of it is gated by the "voz"
     * preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, settings and row handlers; the next tick of the running countdown
     * sees it and cancels the timer, so pausing takes effect within about 100 ms rather than at
     * once.
     */
    private boolean isPaused = false;
    /**
     * Set by the row handlers and by back; it stops the countdown the same way isPaused does, but
     * onStop treats it as "do not resume", so returning from an exercise's detail screen leaves
     * the countdown stopped.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was running; onStart reads it once and
     * clears it.
     */
    private boolean resumeOnStart = false;
    /**
     * Default preferences holding the "voz" and "pito" switches, both read with true as the
     * default; these are separate from the "Workout" preferences held in sp.
     */
    private SharedPreferences sharedPref;
    SharedPreferences sp;
    /**
     * Milliseconds left in the countdown; it starts at 10000 for each new instance, each tick
     * stores the latest value, and start() resumes from it, so a pause at 6300 ms resumes with 6.3
     * s left.
     */
    private long timeRemaining = 10000;

    /**
     * Work length in seconds, as text, shown in all fifteen seconds fields and in the info dialog.
     */
    public static String timeSerie;
    /**
     * Resource ids rather than text, so TextView.setText(int) resolves them; being static,
     * DialogInfo reads them directly.
     */
    public static int textTitulo, textDesc;
    public static int imagenFondo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set, so the screen is laid out for that
        // orientation from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        imagenFondo=R.drawable.hiit_08;

        textTitulo = R.string.musculo_5;
        textDesc=R.string.Desc_PorMusculo_30;

        ImageView background = (ImageView) this.findViewById(R.id.image);
        background.setImageResource(imagenFondo);

        TextView Titulo = (TextView) this.findViewById(R.id.titulo);
        Titulo.setText(textTitulo);

        TextView Desc = (TextView) this.findViewById(R.id.desc);
        Desc.setText(textDesc);

        // Private "Workout" preferences; only the three level flags are read from it here.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each flag is wrapped in a one-element array and only element 0 is read afterwards.
        boolean[] level1Flag = {sp.getBoolean("level1", false)};
        boolean[] level2Flag = {sp.getBoolean("level2", false)};
        boolean[] level3Flag = {sp.getBoolean("level3", false)};

        // The first true flag wins, so if level1 and level3 are both true the values are 40 s of
        // work and 70 s of rest. If none is true, both statics keep whatever this process last
        // set, or null if nothing set them yet.
        if (level1Flag[0]) {
            timeSerie = "40";
            timePause = "70";

        } else if (level2Flag[0]) {
            timeSerie = "50";
            timePause = "60";

        } else if (level3Flag[0]) {
            timeSerie = "60";
            timePause = "50";

        }

 //****************************************RELLENAR LISTA

        ejercicio01 = getResources().getString(R.string.z29);
        // Each slot takes its name and description from localized string resources and its gif and
        // video values from the Gifs and Videos classes, in the fixed order z29 through z78;
        // changing the order here changes which row shows which exercise.
        desc01 = getResources().getString(R.string.Desc_z29);
        gif01 = Gifs.z29;
        video01 = Videos.z29;

        ejercicio02 = getResources().getString(R.string.z30);
        desc02 = getResources().getString(R.string.Desc_z30);
        gif02 = Gifs.z30;
        video02 =Videos.z30;

        ejercicio03 = getResources().getString(R.string.z31);
        desc03 = getResources().getString(R.string.Desc_z31);
        gif03 = Gifs.z31;
        video03 =Videos.z31;

        ejercicio04 = getResources().getString(R.string.z35);
        desc04 = getResources().getString(R.string.Desc_z35);
        gif04 = Gifs.z35;
        video04 =Videos.z35;

        ejercicio05 = getResources().getString(R.string.z36);
        desc05 = getResources().getString(R.string.Desc_z36);
        gif05 = Gifs.z36;
        video05 =Videos.z36;

        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 =Videos.z39;

        ejercicio07 = getResources().getString(R.string.z45);
        desc07 = getResources().getString(R.string.Desc_z45);
        gif07 = Gifs.z45;
        video07 =Videos.z45;

        ejercicio08 = getResources().getString(R.string.z46);
        desc08 = getResources().getString(R.string.Desc_z46);
        gif08 = Gifs.z46;
        video08 =Videos.z46;

        ejercicio09 = getResources().getString(R.string.z47);
        desc09 = getResources().getString(R.string.Desc_z47);
        gif09 = Gifs.z47;
        video09 =Videos.z47;

        ejercicio10 = getResources().getString(R.string.z58);
        desc10 = getResources().getString(R.string.Desc_z58);
        gif10 = Gifs.z58;
        video10 =Videos.z58;

        ejercicio11 = getResources().getString(R.string.z66);
        desc11 = getResources().getString(R.string.Desc_z66);
        gif11 = Gifs.z66;
        video11 =Videos.z66;

        ejercicio12 = getResources().getString(R.string.z67);
        desc12 = getResources().getString(R.string.Desc_z67);
        gif12 = Gifs.z67;
        video12 =Videos.z67;

        ejercicio13 = getResources().getString(R.string.z68);
        desc13 = getResources().getString(R.string.Desc_z68);
        gif13 = Gifs.z68;
        video13 =Videos.z68;

        ejercicio14 = getResources().getString(R.string.z69);
        desc14 = getResources().getString(R.string.Desc_z69);
        gif14 = Gifs.z69;
        video14 =Videos.z69;

        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 =Videos.z78;

        // Row labels are filled in slot order; text01 to text15 must match the slot numbers above,
        // or rows show the wrong names.
        TextView text1 = (TextView) this.findViewById(R.id.text01);
        text1.setText(ejercicio01);
        TextView text2 = (TextView) this.findViewById(R.id.text02);
        text2.setText(ejercicio02);
        TextView text3 = (TextView) this.findViewById(R.id.text03);
        text3.setText(ejercicio03);
        TextView text4 = (TextView) this.findViewById(R.id.text04);
        text4.setText(ejercicio04);
        TextView text5 = (TextView) this.findViewById(R.id.text05);
        text5.setText(ejercicio05);
        TextView text6 = (TextView) this.findViewById(R.id.text06);
        text6.setText(ejercicio06);
        TextView text7 = (TextView) this.findViewById(R.id.text07);
        text7.setText(ejercicio07);
        TextView text8 = (TextView) this.findViewById(R.id.text08);
        text8.setText(ejercicio08);
        TextView text9 = (TextView) this.findViewById(R.id.text09);
        text9.setText(ejercicio09);
        TextView text10 = (TextView) this.findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) this.findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) this.findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) this.findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) this.findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) this.findViewById(R.id.text15);
        text15.setText(ejercicio15);


        // Glide loads each gif value into the GifImageView of the same number, bound to this
        // activity's lifecycle so loads stop with it.
        GifImageView gifImageView1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifImageView1);

        GifImageView gifImageView2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView2);

        GifImageView gifImageView3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView3);

        GifImageView gifImageView4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView4);

        GifImageView gifImageView5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView5);

        GifImageView gifImageView6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView6);

        GifImageView gifImageView7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView7);

        GifImageView gifImageView8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView8);

        GifImageView gifImageView9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView9);

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);


        // Every row shows the same work length, because the level sets one timeSerie for the whole
        // routine.
        TextView ejTime = (TextView) this.findViewById(R.id.secs01);
        ejTime.setText(timeSerie);
        TextView ejTime2 = (TextView) this.findViewById(R.id.secs02);
        ejTime2.setText(timeSerie);
        TextView ejTime3 = (TextView) this.findViewById(R.id.secs03);
        ejTime3.setText(timeSerie);
        TextView ejTime4 = (TextView) this.findViewById(R.id.secs04);
        ejTime4.setText(timeSerie);
        TextView ejTime5 = (TextView) this.findViewById(R.id.secs05);
        ejTime5.setText(timeSerie);
        TextView ejTime6 = (TextView) this.findViewById(R.id.secs06);
        ejTime6.setText(timeSerie);
        TextView ejTime7 = (TextView) this.findViewById(R.id.secs07);
        ejTime7.setText(timeSerie);
        TextView ejTime8 = (TextView) this.findViewById(R.id.secs08);
        ejTime8.setText(timeSerie);
        TextView ejTime9 = (TextView) this.findViewById(R.id.secs09);
        ejTime9.setText(timeSerie);
        TextView ejTime10 = (TextView) this.findViewById(R.id.secs10);
        ejTime10.setText(timeSerie);
        TextView ejTime11 = (TextView) this.findViewById(R.id.secs11);
        ejTime11.setText(timeSerie);
        TextView ejTime12 = (TextView) this.findViewById(R.id.secs12);
        ejTime12.setText(timeSerie);
        TextView ejTime13 = (TextView) this.findViewById(R.id.secs13);
        ejTime13.setText(timeSerie);
        TextView ejTime14 = (TextView) this.findViewById(R.id.secs14);
        ejTime14.setText(timeSerie);
        TextView ejTime15 = (TextView) this.findViewById(R.id.secs15);
        ejTime15.setText(timeSerie);

       // Each row's container is the click target for that exercise; a missing id in the layout
       // would make findViewById return null and the setOnClickListener below would throw.
       LinearLayout layout1 = (LinearLayout) findViewById(R.id.layoutEjer01);
       LinearLayout layout2 = (LinearLayout) findViewById(R.id.layoutEjer02);
       LinearLayout layout3 = (LinearLayout) findViewById(R.id.layoutEjer03);
       LinearLayout layout4 = (LinearLayout) findViewById(R.id.layoutEjer04);
       LinearLayout layout5 = (LinearLayout) findViewById(R.id.layoutEjer05);
       LinearLayout layout6 = (LinearLayout) findViewById(R.id.layoutEjer06);
       LinearLayout layout7 = (LinearLayout) findViewById(R.id.layoutEjer07);
       LinearLayout layout8 = (LinearLayout) findViewById(R.id.layoutEjer08);
       LinearLayout layout9 = (LinearLayout) findViewById(R.id.layoutEjer09);
       LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
       LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
       LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
       LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
       LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
       LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Opening a row's details first marks the countdown as paused and canceled, so a running
        // timer stops on its next tick and onStop does not schedule a resume.
        layout1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // The detail screen gets the row's four values under the keys "titulo", "desc",
                // "gif" and "video"; renaming a key here breaks that hand-off unless DetailActCls
                // reads the new name.
                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);


                startActivity(intent);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);


                startActivity(intent);
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);


                startActivity(intent);
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);


                startActivity(intent);
            }
        });

        layout5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);


                startActivity(intent);
            }
        });

        layout6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);


                startActivity(intent);
            }
        });

        layout7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);


                startActivity(intent);
            }
        });

        layout8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);


                startActivity(intent);
            }
        });

        layout9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);


                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);


                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);


                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);


                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);


                startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);


                startActivity(intent);
            }
        });
        // The last row follows the same pattern as the other fourteen; any new row needs its own
        // layout id, slot fields and listener in the same shape.
        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);


                startActivity(intent);
            }
        });

        // Rotated by 180 degrees so it visually drains the other way as the progress value falls
        // from 100 towards 0.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        // Initialised with this activity as the context before any button can speak.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Buttons
        ImageView buttonClose = (ImageView)findViewById(R.id.buttonClose);
        // Closing goes through onBackPressed, so it also cancels the countdown and returns to the
        // muscle home screen.
        buttonClose.setOnClickListener(view -> onBackPressed());

        ImageView buttonMenu = (ImageView)findViewById(R.id.buttonMenu);
        // The menu dialog is created with this activity as its context; the countdown is not
        // paused for it.
        buttonMenu.setOnClickListener(v -> new DialogMenu(M4_3Activity.this));

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Opening settings pauses the countdown; if settings covers this screen, onStop runs with
        // isPaused already true, so no automatic resume is scheduled.
        buttonEditar.setOnClickListener(v -> {isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));

        });
        // Assigned after the countdown's handlers are defined but before any button can fire, so
        // start() and onFinish always find it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        // The info dialog pauses the countdown; dismissing it does not resume, so the user must
        // press continue.
        buttonInfo.setOnClickListener(v -> {isPaused = true;
            new M4_3Activity.DialogInfo(M4_3Activity.this);
        });

        ImageView buttonContinuar = (ImageView) findViewById(R.id.continuar);
        // Each press calls start(), which clears both flags and builds a fresh timer from
        // timeRemaining.
        buttonContinuar.setOnClickListener(v -> start());

        ImageView buttonPausa = (ImageView) findViewById(R.id.pausa);
        // The pause phrase is spoken before the flag is set; the timer itself only stops on its
        // next tick.
        buttonPausa.setOnClickListener(view -> {
            if(sharedPref.getBoolean("voz", true)){
                String textPausa = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textPausa);}
            isPaused = true;
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, then counts down from timeRemaining in 100 ms steps, and announces
     * the start if voice is on. It is used both for the first run and for resuming, since
     * timeRemaining holds the last ticked value.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // The second argument is the tick interval in milliseconds, which sets how quickly pause
        // and cancel flags are noticed.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer stops itself here rather than being stopped by the handlers, and
                // timeRemaining is not updated on this tick, so a resume repeats at most one 100
                // ms step.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division drops the fraction, so 9950 ms shows 9 and the last second
                    // before finishing shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Tenths of a second: 10000 ms gives 100 and 9950 ms gives 99, so a full
                    // countdown moves the bar from 100 down to 0.
                    int progress = (int)(millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // Whistle and speech are each played only if their preference is on, defaulting to
                // on when unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());}
                if(sharedPref.getBoolean("voz", true)){
                    // The spoken text is the name of the first exercise, announcing what comes
                    // next.
                    String textStop = ejercicio01;
                    ttsManager.initQueue(textStop);}
                progressBar.setProgress(0);

                // The exercise screen opens with no transition animation, because
                // overridePendingTransition(0, 0) follows startActivity immediately.
                Intent intent = new Intent(M4_3Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                // Finishes this activity and the ones below it in the task, so back from the
                // exercise screen does not return to this list.
                finishAffinity();

            }
        }.start();
        // Spoken after the timer has started, so the announcement overlaps the first ticks.
        if(sharedPref.getBoolean("voz", true)){
            String textStart = getResources().getString(R.string.start2);
            ttsManager.initQueue(textStart);}
    }

    /**
     * Inner class because it reads the activity's static title, description and time values;
     * constructing it builds and shows the dialog at once, with nothing kept afterwards.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            // No title bar and a transparent window background, so the dialog_info layout supplies
            // its own shape; tapping outside or back can dismiss it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width, content height, anchored to the bottom, with the DialogAnimation style
            // for entering and leaving.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            // textTitulo and textDesc are resource ids, so these calls resolve localized strings.
            rutina.setText(textTitulo);

            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView tiempo = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Work and rest values are strings chosen by the level chain in onCreate, and they are
            // null if no level flag was ever true in this process.
            tiempo.setText(timeSerie);

            TextView descanso = (TextView) dialog.findViewById(R.id.textTimeRest);
            descanso.setText(timePause);

            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            // The coach field is filled with the espacio resource rather than any routine data.
            coach.setText(R.string.espacio);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            // Shown immediately; the caller has already set isPaused, so the countdown stops while
            // the dialog is open.
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before restarting, so a later onStart with no interrupted
            // countdown does not restart the timer.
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
            // The test runs before isPaused is forced true below; otherwise every stop would look
            // already paused and nothing would ever resume.
            resumeOnStart = true;
        }
        // Forced pause plus direct cancel stops the timer at once instead of waiting for the next
        // tick, so onFinish cannot open the exercise screen while hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marked canceled before finishing, so a running timer that ticks before onStop stops
        // itself and does not schedule a resume.
        isCanceled = true;

        // The base back handling is not called; this activity finishes and the muscle home screen
        // is started explicitly in its place.
        finish();
        startActivity(new Intent(this, M4HomeActivity.class));
    }
}
