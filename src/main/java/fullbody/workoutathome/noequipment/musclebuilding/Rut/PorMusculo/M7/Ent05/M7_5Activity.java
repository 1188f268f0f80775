/*
 * Shows one fixed fifteen-exercise routine with a start countdown, and when the countdown runs out
 * it opens the exercise sequence screen. onCreate fills a set of public static fields with each
 * slot's title, description, GIF and video, picks the series and rest times from the saved level
 * flags, and binds every row, button and the info dialog. start() and the lifecycle callbacks
 * share the isPaused, isCanceled, timeRemaining and resumeOnStart fields. That lets a stopped
 * countdown later resume from the millisecond it reached rather than from the beginning.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.exercisescreens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Holds its routine data in static fields rather than per instance, so the values outlive any one
 * instance and stay visible to any class, including the inner DialogInfo.
 */
public class M7_5Activity extends AppCompatActivity {

    /**
     * Rotated at creation and redrawn on every tick from the remaining time.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the remaining whole seconds, and textView2 shows the start prompt until the
     * first tick clears it.
     */
    private TextView textView, textView2;

    SharedPreferences sp;
    /**
     * Resource ids for the header image, title and description, assigned once in onCreate and read
     * again by DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc;

    /**
     * Created and initialised in onCreate before any button can trigger speech.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on every timer tick, where a true value makes the running timer cancel itself on
     * that tick. It is set by pause, by the info and edit buttons, by every row click and by
     * onStop, and cleared only by start().
     */
    private boolean isPaused = false;
    /**
     * Stops ticks the same way isPaused does, but it is set only by row clicks and the back
     * action.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed by onStart so the
     * countdown resumes only in that case.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at ten seconds. Each tick overwrites it, so a
     * new timer built by start() continues from the last value shown instead of restarting at
     * 10000.
     */
    private long timeRemaining = 10000;

    /**
     * Default preferences, read for the "voz" (speech) and "pito" (whistle) switches, both treated
     * as on when the key is absent.
     */
    private SharedPreferences sharedPref;

            /**
             * Slot n of each of the four string groups below describes the same exercise, and the
             * row with the matching index displays and passes on that slot.
             */
            public static String  ejercicio01,  ejercicio02,  ejercicio03,  ejercicio04,  ejercicio05,  ejercicio06,  ejercicio07,  ejercicio08,  ejercicio09,  ejercicio10,  ejercicio11,  ejercicio12,  ejercicio13,  ejercicio14,  ejercicio15;
            public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
            public static String  gif01,  gif02,  gif03,  gif04,  gif05,  gif06,  gif07,  gif08,  gif09,  gif10,  gif11,  gif12,  gif13,  gif14,  gif15;
            public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
            /**
             * Strings shown as-is in the row labels and the info dialog. They are not parsed into
             * numbers anywhere in this class.
             */
            public static String timeSerie, timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the activity in portrait means a device rotation does not recreate it and reset
        // the countdown fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These three ids are set before the views below read them, and the info dialog reads them
        // again later.
        imagenFondo       =  R.drawable.clases_06;    textTitulo = R.string.musculo_13;       textDesc = R.string.Desc_PorMusculo_40;

        //IMAGE FONDO
        ImageView imageView = findViewById(R.id.image);
        // The local imageView, textView3 and textView12 exist only to push the three ids into the
        // header.
        imageView.setImageResource(imagenFondo);
        TextView textView3 = findViewById(R.id.titulo);         textView3.setText(textTitulo);
        TextView textView12 = findViewById(R.id.desc);          textView12.setText(textDesc);

        // The level flags come from the "Workout" file, separate from the default preferences used
        // for voice and whistle.
        sp = getSharedPreferences("Workout",MODE_PRIVATE);
        // Each one-element array is read only through index 0, so it behaves like a plain boolean
        // here.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        // The first true flag wins, so with level1 and level2 both set the times are "55" and
        // "100". If no flag is set, timeSerie and timePause keep whatever the static fields
        // already held.
        if (level1[0]) { timeSerie ="55"; timePause ="100";
        } else if (level2[0]) { timeSerie ="65"; timePause ="90";
        } else if (level3[0]) { timeSerie ="75"; timePause ="80";
        }

        // The fifteen slots cycle through six exercises in the order z11, z28, z37, z40, z88, z23.
        // Slot 7 repeats slot 1 and slot 13 repeats it again, so slots 13 to 15 hold the first
        // three exercises a third time.
        ejercicio01 = getResources().getString(R.string.z11);   desc01 = getResources().getString(R.string.Desc_z11);  gif01 = Gifs.z11;      video01 = Videos.z11;
        ejercicio02 = getResources().getString(R.string.z28);   desc02 = getResources().getString(R.string.Desc_z28);  gif02 = Gifs.z28;      video02 = Videos.z28;
        ejercicio03 = getResources().getString(R.string.z37);   desc03 = getResources().getString(R.string.Desc_z37);  gif03 = Gifs.z37;      video03 = Videos.z37;
        ejercicio04 = getResources().getString(R.string.z40);   desc04 = getResources().getString(R.string.Desc_z40);  gif04 = Gifs.z40;      video04 = Videos.z40;
        ejercicio05 = getResources().getString(R.string.z88);   desc05 = getResources().getString(R.string.Desc_z88);  gif05 = Gifs.z88;      video05 = Videos.z88;
        ejercicio06 = getResources().getString(R.string.z23);   desc06 = getResources().getString(R.string.Desc_z23);  gif06 = Gifs.z23;      video06 = Videos.z23;
        ejercicio07 = getResources().getString(R.string.z11);   desc07 = getResources().getString(R.string.Desc_z11);  gif07 = Gifs.z11;      video07 = Videos.z11;
        ejercicio08 = getResources().getString(R.string.z28);   desc08 = getResources().getString(R.string.Desc_z28);  gif08 = Gifs.z28;      video08 = Videos.z28;
        ejercicio09 = getResources().getString(R.string.z37);   desc09 = getResources().getString(R.string.Desc_z37);  gif09 = Gifs.z37;      video09 = Videos.z37;
        ejercicio10 = getResources().getString(R.string.z40);   desc10 = getResources().getString(R.string.Desc_z40);  gif10 = Gifs.z40;      video10 = Videos.z40;
        ejercicio11 = getResources().getString(R.string.z88);   desc11 = getResources().getString(R.string.Desc_z88);  gif11 = Gifs.z88;      video11 = Videos.z88;
        ejercicio12 = getResources().getString(R.string.z23);   desc12 = getResources().getString(R.string.Desc_z23);  gif12 = Gifs.z23;      video12 = Videos.z23;
        ejercicio13 = getResources().getString(R.string.z11);   desc13 = getResources().getString(R.string.Desc_z11);  gif13 = Gifs.z11;      video13 = Videos.z11;
        ejercicio14 = getResources().getString(R.string.z28);   desc14 = getResources().getString(R.string.Desc_z28);  gif14 = Gifs.z28;      video14 = Videos.z28;
        ejercicio15 = getResources().getString(R.string.z37);   desc15 = getResources().getString(R.string.Desc_z37);  gif15 = Gifs.z37;      video15 = Videos.z37;

        // Row labels text01 to text15 receive the titles in slot order, so reordering the
        // assignments above reorders the list on screen.
        TextView cj01 = findViewById(R.id.text01);  cj01.setText(ejercicio01);
        TextView cj02 = findViewById(R.id.text02);  cj02.setText(ejercicio02);
        TextView cj03 = findViewById(R.id.text03);  cj03.setText(ejercicio03);
        TextView cj04 = findViewById(R.id.text04);  cj04.setText(ejercicio04);
        TextView cj05 = findViewById(R.id.text05);  cj05.setText(ejercicio05);
        TextView cj06 = findViewById(R.id.text06);  cj06.setText(ejercicio06);
        TextView cj07 = findViewById(R.id.text07);  cj07.setText(ejercicio07);
        TextView cj08 = findViewById(R.id.text08);  cj08.setText(ejercicio08);
        TextView cj09 = findViewById(R.id.text09);  cj09.setText(ejercicio09);
        TextView cj10 = findViewById(R.id.text10);  cj10.setText(ejercicio10);
        TextView cj11 = findViewById(R.id.text11);  cj11.setText(ejercicio11);
        TextView cj12 = findViewById(R.id.text12);  cj12.setText(ejercicio12);
        TextView cj13 = findViewById(R.id.text13);  cj13.setText(ejercicio13);
        TextView cj14 = findViewById(R.id.text14);  cj14.setText(ejercicio14);
        TextView cj15 = findViewById(R.id.text15);  cj15.setText(ejercicio15);

        //GIFS
        GifImageView gif01 = findViewById(R.id.gif01);  Glide.with(this).load(M7_5Activity.gif01).into(gif01);
        // Each local GifImageView reuses the name of a static field, such as gif02, so the static
        // string is reached through the class name. Glide then loads that string into the view
        // tied to this activity.
        GifImageView gif02 = findViewById(R.id.gif02);  Glide.with(this).load(M7_5Activity.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);  Glide.with(this).load(M7_5Activity.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);  Glide.with(this).load(M7_5Activity.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);  Glide.with(this).load(M7_5Activity.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);  Glide.with(this).load(M7_5Activity.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);  Glide.with(this).load(M7_5Activity.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);  Glide.with(this).load(M7_5Activity.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);  Glide.with(this).load(M7_5Activity.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);  Glide.with(this).load(M7_5Activity.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);  Glide.with(this).load(M7_5Activity.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);  Glide.with(this).load(M7_5Activity.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);  Glide.with(this).load(M7_5Activity.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);  Glide.with(this).load(M7_5Activity.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);  Glide.with(this).load(M7_5Activity.gif15).into(gif15);

        // Every row shows the same series time, since one level value applies to the whole
        // routine.
        TextView tv1 = findViewById(R.id.secs01); tv1.setText(timeSerie);
        TextView tv2 = findViewById(R.id.secs02); tv2.setText(timeSerie);
        TextView tv3 = findViewById(R.id.secs03); tv3.setText(timeSerie);
        TextView tv4 = findViewById(R.id.secs04); tv4.setText(timeSerie);
        TextView tv5 = findViewById(R.id.secs05); tv5.setText(timeSerie);
        TextView tv6 = findViewById(R.id.secs06); tv6.setText(timeSerie);
        TextView tv7 = findViewById(R.id.secs07); tv7.setText(timeSerie);
        TextView tv8 = findViewById(R.id.secs08); tv8.setText(timeSerie);
        TextView tv9 = findViewById(R.id.secs09); tv9.setText(timeSerie);
        TextView tv10 = findViewById(R.id.secs10); tv10.setText(timeSerie);
        TextView tv11 = findViewById(R.id.secs11); tv11.setText(timeSerie);
        TextView tv12 = findViewById(R.id.secs12); tv12.setText(timeSerie);
        TextView tv13 = findViewById(R.id.secs13); tv13.setText(timeSerie);
        TextView tv14 = findViewById(R.id.secs14); tv14.setText(timeSerie);
        TextView tv15 = findViewById(R.id.secs15); tv15.setText(timeSerie);

        //LAYOUTS
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);  LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);  LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);  LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);  LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);  LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);  LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);  LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Every row handler sets both flags first, so a running countdown cancels itself on its
        // next tick, about 100 ms later. It then opens DetailActCls with the "titulo", "desc",
        // "gif" and "video" extras of its own slot. Returning later does not restart the
        // countdown, because the flags are already set when onStop runs, so resumeOnStart stays
        // false.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio01);
                i.putExtra("desc", M7_5Activity.desc01);
                i.putExtra("gif", M7_5Activity.gif01);
                i.putExtra("video", M7_5Activity.video01);
                startActivity(i);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio02);
                i.putExtra("desc", M7_5Activity.desc02);
                i.putExtra("gif", M7_5Activity.gif02);
                i.putExtra("video", M7_5Activity.video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio03);
                i.putExtra("desc", M7_5Activity.desc03);
                i.putExtra("gif", M7_5Activity.gif03);
                i.putExtra("video", M7_5Activity.video03);
                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio04);
                i.putExtra("desc", M7_5Activity.desc04);
                i.putExtra("gif", M7_5Activity.gif04);
                i.putExtra("video", M7_5Activity.video04);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio05);
                i.putExtra("desc", M7_5Activity.desc05);
                i.putExtra("gif", M7_5Activity.gif05);
                i.putExtra("video", M7_5Activity.video05);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio06);
                i.putExtra("desc", M7_5Activity.desc06);
                i.putExtra("gif", M7_5Activity.gif06);
                i.putExtra("video", M7_5Activity.video06);
                startActivity(i);
            }
        });
        // Row 7 sends the same four values as row 1, because the slots repeat.
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio07);
                i.putExtra("desc", M7_5Activity.desc07);
                i.putExtra("gif", M7_5Activity.gif07);
                i.putExtra("video", M7_5Activity.video07);
                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio08);
                i.putExtra("desc", M7_5Activity.desc08);
                i.putExtra("gif", M7_5Activity.gif08);
                i.putExtra("video", M7_5Activity.video08);
                startActivity(i);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio09);
                i.putExtra("desc", M7_5Activity.desc09);
                i.putExtra("gif", M7_5Activity.gif09);
                i.putExtra("video", M7_5Activity.video09);
                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio10);
                i.putExtra("desc", M7_5Activity.desc10);
                i.putExtra("gif", M7_5Activity.gif10);
                i.putExtra("video", M7_5Activity.video10);
                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio11);
                i.putExtra("desc", M7_5Activity.desc11);
                i.putExtra("gif", M7_5Activity.gif11);
                i.putExtra("video", M7_5Activity.video11);
                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio12);
                i.putExtra("desc", M7_5Activity.desc12);
                i.putExtra("gif", M7_5Activity.gif12);
                i.putExtra("video", M7_5Activity.video12);
                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio13);
                i.putExtra("desc", M7_5Activity.desc13);
                i.putExtra("gif", M7_5Activity.gif13);
                i.putExtra("video", M7_5Activity.video13);
                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio14);
                i.putExtra("desc", M7_5Activity.desc14);
                i.putExtra("gif", M7_5Activity.gif14);
                i.putExtra("video", M7_5Activity.video14);
                startActivity(i);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { isPaused = true; isCanceled = true;
                Intent i = new Intent(M7_5Activity.this, DetailActCls.class);
                i.putExtra("titulo", M7_5Activity.ejercicio15);
                i.putExtra("desc", M7_5Activity.desc15);
                i.putExtra("gif", M7_5Activity.gif15);
                i.putExtra("video", M7_5Activity.video15);
                startActivity(i);
            }
        });

        // Turned by 180 degrees, so as the progress value falls from its start the bar empties
        // from the opposite side to its default.
        progressBar = findViewById(R.id.progressBar);     //Barra de progreso
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);      //Tiempo
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick replaces the number and clears this text.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        // Closing goes through the same path as the back action, so it also cancels the countdown
        // and returns to the home screen.
        close.setOnClickListener(v -> onBackPressed());

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(v -> {
            new DialogMenu(M7_5Activity.this);
        });

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(v -> {
            // Only isPaused is set here, which stops the countdown and also keeps onStop from
            // arranging an automatic resume.
            isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));
        });

        //INFO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView info = findViewById(R.id.buttonInfo);
        // Opening the info dialog pauses the countdown, and dismissing the dialog does not restart
        // it; only the continue button does.
        info.setOnClickListener(v -> { isPaused = true;
            DialogInfo dialogInfo = new DialogInfo(M7_5Activity.this);
        });

        //contInuar
        ImageView continuar = findViewById(R.id.continuar);
        // The continue button builds a fresh timer from timeRemaining. The first press starts the
        // full ten seconds, and a press after a pause resumes from the last tick.
        continuar.setOnClickListener(v -> start());

        //pausa
        ImageView pausa = findViewById(R.id.pausa);
        // The pause button speaks its phrase before setting the flag. The timer notices the flag
        // on its next tick, and timeRemaining keeps the value from the tick before.
        pausa.setOnClickListener(v -> {
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true;
        });

        // Passes the launching intent through onNewIntent once setup is complete.
        onNewIntent(getIntent());
    }

    /**
     * Called by the continue button and by onStart. Each call creates and starts a new
     * CountDownTimer sized to whatever time was left.
     */
    private void start() {
        // Ticks come every 100 ms, and the display divides by 1000 ms to get whole seconds.
        long timeMillis = 1000; long pausa = 100; long total = timeRemaining;
        // Always true, so the whistle depends only on the "pito" preference.
        boolean whis = true;

        // Both flags must be cleared before the timer starts, or its first tick would see them and
        // cancel straight away.
        isPaused = false; isCanceled = false;
        countDownTimer = new CountDownTimer(total, pausa) {

            @Override
            public void onTick(long millisUntilFinished) {
                // While both flags are false, the tick updates the views and saves the remaining
                // time. Otherwise the timer cancels itself, so pausing costs at most one extra 100
                // ms interval.
                if (!isPaused && !isCanceled) {
                    long millis = millisUntilFinished;
                    // Integer division truncates, so 9950 ms shows "9" and 999 ms shows "0" before
                    // onFinish runs.
                    String seconds = String.valueOf(millis / timeMillis);
                    textView.setText(seconds); textView2.setText("");

                    // Maps the remaining time to a progress value in steps of 100 ms, so 10000
                    // gives 100 and 4350 gives 43.
                    int progress = (int) (millisUntilFinished / pausa);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {  cancel();  }
            }

            @Override
            public void onFinish() {
                // Order on finish: whistle, then spoken announcement, then an emptied bar, then
                // the jump to the exercise screen.
                if (whis && sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getApplicationContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the same string resource that gives slot 1 its title.
                    String text = getResources().getString(R.string.z11);
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                Intent intent = new Intent(M7_5Activity.this, ActivityFrags.class);
                // finishAffinity closes this activity and those below it in the task, so pressing
                // back on the exercise screen does not return to this countdown.
                startActivity(intent); overridePendingTransition(0, 0); finishAffinity();
            }
        };
        // Speech for the start phrase is queued only after the timer has started, and only when
        // "voz" is on or unset.
        countDownTimer.start(); if (sharedPref.getBoolean("voz", true)) { String text = getResources().getString(R.string.start2); ttsManager.initQueue(text); }
    }

    @Override
    protected void onStart() {
        // Restarts only when onStop found a countdown running. A countdown paused by the user
        // stays paused after the app comes back.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // The flag check must happen before isPaused is forced to true below, otherwise a running
        // countdown could never be told apart from a paused one. Cancelling directly, instead of
        // waiting for the next tick, means the timer cannot reach onFinish while the activity is
        // stopped.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
            // Setting isCanceled stops a running timer at its next tick. The activity then closes
            // and opens the M7 home screen in its place.
            isCanceled = true;
            finish(); startActivity(new Intent(this, M7HomeActivity.class));
    }

    //info
    public class DialogInfo {
        /**
         * Builds and shows the dialog entirely inside the constructor, and the caller keeps no
         * reference to the object.
         */
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the rounded layout show through. The full width,
            // wrap-content height and bottom gravity make it sit as a sheet at the bottom of the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Seteo valores
            TextView textRutina = dialog.findViewById(R.id.textRutina); textRutina.setText(textTitulo);
            // The local TextView named textDesc hides the static field of the same name, so the
            // description id is read through the outer class name.
            TextView textDesc = dialog.findViewById(R.id.textDesc); textDesc.setText(M7_5Activity.textDesc);
            // Shows the same level-based strings that onCreate chose, so the dialog matches the
            // row labels.
            TextView time = dialog.findViewById(R.id.textTimeEx); time.setText(timeSerie);
            TextView timeR = dialog.findViewById(R.id.textTimeRest); timeR.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach); coach.setText(R.string.espacio);


            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog. Because nothing here resumes the countdown, the pause
            // that opening the dialog set stays in place.
            buttonOk.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }
    }
}
