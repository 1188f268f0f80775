/*
 * Shows one day of a stretching plan as a screen listing fifteen exercises, and runs a short start
 * countdown before handing over to the exercise sequence. onCreate writes the day's labels, times
 * and each exercise's name, description, gif and video into public static fields, then binds them
 * to the layout and wires the buttons. Tapping an exercise row opens a detail screen with that
 * exercise's data as extras. Tapping continue calls start, which counts down from timeRemaining;
 * when the countdown ends it launches ActivityFrags and closes this screen with finishAffinity.
 * Pausing, cancelling and the activity lifecycle share the isPaused, isCanceled and resumeOnStart
 * flags, which the timer reads on each tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/** @noinspection IfCanBeSwitch, ConstantConditions, CanBeFinal, ResultOfMethodCallIgnored */

public class Dia22 extends AppCompatActivity {

    //VARIABLES ===================================================================================
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    /**
     * The names here, the descriptions above and the gif and video values below form four parallel
     * sets numbered 01 to 15. Each number must stay in step across all four, because layout row n
     * and its click handler read the nth entry of each.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    /**
     * Gif values come unchanged from the Gifs constants. They are handed straight to Glide.load
     * and to the detail screen; this class never inspects them.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    /**
     * These are resource ids, not text. imagenFondo is a drawable id and the text* ints are string
     * ids, resolved only when passed to setImageResource or setText(int).
     */
    public static int imagenFondo;
    /**
     * Day number as text, shown in the screen header and again in the info dialog.
     */
    public static String nDia;
    public static int textCoach;
    public static int textDesc;
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;
    /**
     * timePause and timeSerie are only displayed in this class: timeSerie in each row's seconds
     * label and in the dialog, timePause in the dialog. The countdown in start runs from
     * timeRemaining instead.
     */
    public static String timePause;
    public static String timeSerie;
    /**
     * Video values are only forwarded to the detail screen as the "video" extra.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Order matters here. The static fields are filled before any view or listener reads them, and
     * sharedPref is assigned before the continue and pause buttons get listeners that read it.
     * Every static field is overwritten on each creation, so the statics hold whatever the most
     * recent Dia22 onCreate stored.
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must contain every id looked up below: image, titulo, desc, textDia, text01
        // to text15, gif01 to gif15, secs01 to secs15, layoutEjer01 to layoutEjer15, progressBar,
        // timer, timer2 and the buttons. If one is missing, findViewById returns null and the next
        // call on it throws.
        setContentView(R.layout.activity_clase_est_planes);

        //dia y rutina ===========================================================================
        nDia = "22";

        // These are stored as resource ids rather than strings, so DialogInfo can later pass them
        // straight to setText(int).
        textDia = R.string.dia22;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;
        ImageView btnFondo = findViewById(R.id.image);
        btnFondo.setImageResource(imagenFondo);
        TextView nombreRutina = findViewById(R.id.titulo);
        nombreRutina.setText(textRutina);
        TextView descRutina = findViewById(R.id.desc);
        descRutina.setText(textDesc);
        TextView textTituloDia = findViewById(R.id.textDia);
        // nDia is a String, so setText shows "22" literally. An int passed here would instead be
        // looked up as a resource id.
        textTituloDia.setText(nDia);

        //tiempos ==============================================================================
        timeSerie = "20";
        timePause = "15";

        //EJERCICIOS ===========================================================================
        //1
        ejercicio01 = getResources().getString(R.string.est_08);
        // Each exercise block resolves its name and description from string resources at creation
        // time, so both follow the current resource configuration. The gif and video values are
        // copied from the Gifs and Videos constants.
        desc01 = getResources().getString(R.string.Desc_est_08);
        gif01 = Gifs.est_08;
        video01 = Videos.est_08;
        //2
        ejercicio02 = getResources().getString(R.string.est_09);
        desc02 = getResources().getString(R.string.Desc_est_09);
        gif02 = Gifs.est_09;
        video02 = Videos.est_09;
        //3
        ejercicio03 = getResources().getString(R.string.est_22);
        desc03 = getResources().getString(R.string.Desc_est_22);
        gif03 = Gifs.est_22;
        video03 = Videos.est_22;
        //4
        ejercicio04 = getResources().getString(R.string.est_26);
        desc04 = getResources().getString(R.string.Desc_est_26);
        gif04 = Gifs.est_26;
        video04 = Videos.est_26;
        //5
        ejercicio05 = getResources().getString(R.string.est_27);
        desc05 = getResources().getString(R.string.Desc_est_27);
        gif05 = Gifs.est_27;
        video05 = Videos.est_27;
        //6
        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = Gifs.est_28;
        video06 = Videos.est_28;
        //7
        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = Gifs.est_29;
        video07 = Videos.est_29;
        //8
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;
        //9
        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = Gifs.est_32;
        video09 = Videos.est_32;
        //10
        ejercicio10 = getResources().getString(R.string.est_52);
        desc10 = getResources().getString(R.string.Desc_est_52);
        gif10 = Gifs.est_52;
        video10 = Videos.est_52;
        //11
        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = Gifs.est_63;
        video11 = Videos.est_63;
        //12
        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = Gifs.est_70;
        video12 = Videos.est_70;
        //13
        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = Gifs.est_71;
        video13 = Videos.est_71;
        //14
        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = Gifs.est_72;
        video14 = Videos.est_72;
        //15
        ejercicio15 = getResources().getString(R.string.est_06);
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = Gifs.est_06;
        video15 = Videos.est_06;

        //set texto ejercicios
        TextView textView01 = findViewById(R.id.text01);textView01.setText(ejercicio01);
        // Row n's label gets ejercicio n. Rows and data are matched only by the numeric suffix in
        // the view ids.
        TextView textView02 = findViewById(R.id.text02);textView02.setText(ejercicio02);
        TextView textView03 = findViewById(R.id.text03);textView03.setText(ejercicio03);
        TextView textView04 = findViewById(R.id.text04);textView04.setText(ejercicio04);
        TextView textView05 = findViewById(R.id.text05);textView05.setText(ejercicio05);
        TextView textView06 = findViewById(R.id.text06);textView06.setText(ejercicio06);
        TextView textView07 = findViewById(R.id.text07);textView07.setText(ejercicio07);
        TextView textView08 = findViewById(R.id.text08);textView08.setText(ejercicio08);
        TextView textView09 = findViewById(R.id.text09);textView09.setText(ejercicio09);
        TextView textView10 = findViewById(R.id.text10);textView10.setText(ejercicio10);
        TextView textView11 = findViewById(R.id.text11);textView11.setText(ejercicio11);
        TextView textView12 = findViewById(R.id.text12);textView12.setText(ejercicio12);
        TextView textView13 = findViewById(R.id.text13);textView13.setText(ejercicio13);
        TextView textView14 = findViewById(R.id.text14);textView14.setText(ejercicio14);
        TextView textView15 = findViewById(R.id.text15);textView15.setText(ejercicio15);

        //set gifs ejercicios
        GifImageView gifEjercicio01 = findViewById(R.id.gif01);Glide.with(this).load(gif01).into(gifEjercicio01);
        // Glide.with(this) ties each load to this activity's lifecycle, so loads still pending
        // when it is destroyed are dropped.
        GifImageView gifEjercicio02 = findViewById(R.id.gif02);Glide.with(this).load(gif02).into(gifEjercicio02);
        GifImageView gifEjercicio03 = findViewById(R.id.gif03);Glide.with(this).load(gif03).into(gifEjercicio03);
        GifImageView gifEjercicio04 = findViewById(R.id.gif04);Glide.with(this).load(gif04).into(gifEjercicio04);
        GifImageView gifEjercicio05 = findViewById(R.id.gif05);Glide.with(this).load(gif05).into(gifEjercicio05);
        GifImageView gifEjercicio06 = findViewById(R.id.gif06);Glide.with(this).load(gif06).into(gifEjercicio06);
        GifImageView gifEjercicio07 = findViewById(R.id.gif07);Glide.with(this).load(gif07).into(gifEjercicio07);
        GifImageView gifEjercicio08 = findViewById(R.id.gif08);Glide.with(this).load(gif08).into(gifEjercicio08);
        GifImageView gifEjercicio09 = findViewById(R.id.gif09);Glide.with(this).load(gif09).into(gifEjercicio09);
        GifImageView gifEjercicio10 = findViewById(R.id.gif10);Glide.with(this).load(gif10).into(gifEjercicio10);
        GifImageView gifEjercicio11 = findViewById(R.id.gif11);Glide.with(this).load(gif11).into(gifEjercicio11);
        GifImageView gifEjercicio12 = findViewById(R.id.gif12);Glide.with(this).load(gif12).into(gifEjercicio12);
        GifImageView gifEjercicio13 = findViewById(R.id.gif13);Glide.with(this).load(gif13).into(gifEjercicio13);
        GifImageView gifEjercicio14 = findViewById(R.id.gif14);Glide.with(this).load(gif14).into(gifEjercicio14);
        GifImageView gifEjercicio15 = findViewById(R.id.gif15);Glide.with(this).load(gif15).into(gifEjercicio15);

        //set segundos ejercicios
        TextView secs01  = findViewById(R.id.secs01);secs01.setText(timeSerie);
        // Every row shows the same duration, timeSerie, as plain text; with the value set above
        // each reads 20.
        TextView secs02  = findViewById(R.id.secs02);secs02.setText(timeSerie);
        TextView secs03  = findViewById(R.id.secs03);secs03.setText(timeSerie);
        TextView secs04  = findViewById(R.id.secs04);secs04.setText(timeSerie);
        TextView secs05  = findViewById(R.id.secs05);secs05.setText(timeSerie);
        TextView secs06  = findViewById(R.id.secs06);secs06.setText(timeSerie);
        TextView secs07  = findViewById(R.id.secs07);secs07.setText(timeSerie);
        TextView secs08  = findViewById(R.id.secs08);secs08.setText(timeSerie);
        TextView secs09  = findViewById(R.id.secs09);secs09.setText(timeSerie);
        TextView secs10  = findViewById(R.id.secs10);secs10.setText(timeSerie);
        TextView secs11  = findViewById(R.id.secs11);secs11.setText(timeSerie);
        TextView secs12  = findViewById(R.id.secs12);secs12.setText(timeSerie);
        TextView secs13  = findViewById(R.id.secs13);secs13.setText(timeSerie);
        TextView secs14  = findViewById(R.id.secs14);secs14.setText(timeSerie);
        TextView secs15  = findViewById(R.id.secs15);secs15.setText(timeSerie);

        //set on click ejercicios
        LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);

        // Each of the fifteen row handlers does the same work with its own index. It sets both
        // timer flags so a running countdown stops on its next tick, then opens DetailActCls with
        // that exercise's data under the keys titulo, desc, gif and video.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            // Setting isCanceled as well as isPaused matters on return. onStop then finds the
            // flags set and leaves resumeOnStart false, so onStart does not restart the countdown
            // when the user comes back.
            isPaused = true;isCanceled = true;
            // The application context is enough to build an explicit intent. The activity's own
            // startActivity launches it.
            Intent ie01 = new Intent(getApplicationContext(), DetailActCls.class);
            ie01.putExtra("titulo", ejercicio01);
            ie01.putExtra("desc", desc01);
            ie01.putExtra("gif", gif01);
            ie01.putExtra("video", video01);
            startActivity(ie01);
        }});
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie02 = new Intent(getApplicationContext(), DetailActCls.class);
            ie02.putExtra("titulo", ejercicio02);
            ie02.putExtra("desc", desc02);
            ie02.putExtra("gif", gif02);
            ie02.putExtra("video", video02);
            startActivity(ie02);
        }});
        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie03 = new Intent(getApplicationContext(), DetailActCls.class);
            ie03.putExtra("titulo", ejercicio03);
            ie03.putExtra("desc", desc03);
            ie03.putExtra("gif", gif03);
            ie03.putExtra("video", video03);
            startActivity(ie03);
        }});
        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie04 = new Intent(getApplicationContext(), DetailActCls.class);
            ie04.putExtra("titulo", ejercicio04);
            ie04.putExtra("desc", desc04);
            ie04.putExtra("gif", gif04);
            ie04.putExtra("video", video04);
            startActivity(ie04);
        }});
        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie05 = new Intent(getApplicationContext(), DetailActCls.class);
            ie05.putExtra("titulo", ejercicio05);
            ie05.putExtra("desc", desc05);
            ie05.putExtra("gif", gif05);
            ie05.putExtra("video", video05);
            startActivity(ie05);
        }});
        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie06 = new Intent(getApplicationContext(), DetailActCls.class);
            ie06.putExtra("titulo", ejercicio06);
            ie06.putExtra("desc", desc06);
            ie06.putExtra("gif", gif06);
            ie06.putExtra("video", video06);
            startActivity(ie06);
        }});
        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie07 = new Intent(getApplicationContext(), DetailActCls.class);
            ie07.putExtra("titulo", ejercicio07);
            ie07.putExtra("desc", desc07);
            ie07.putExtra("gif", gif07);
            ie07.putExtra("video", video07);
            startActivity(ie07);
        }});
        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie08 = new Intent(getApplicationContext(), DetailActCls.class);
            ie08.putExtra("titulo", ejercicio08);
            ie08.putExtra("desc", desc08);
            ie08.putExtra("gif", gif08);
            ie08.putExtra("video", video08);
            startActivity(ie08);
        }});
        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie09 = new Intent(getApplicationContext(), DetailActCls.class);
            ie09.putExtra("titulo", ejercicio09);
            ie09.putExtra("desc", desc09);
            ie09.putExtra("gif", gif09);
            ie09.putExtra("video", video09);
            startActivity(ie09);
        }});
        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie10 = new Intent(getApplicationContext(), DetailActCls.class);
            ie10.putExtra("titulo", ejercicio10);
            ie10.putExtra("desc", desc10);
            ie10.putExtra("gif", gif10);
            ie10.putExtra("video", video10);
            startActivity(ie10);
        }});
        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie11 = new Intent(getApplicationContext(), DetailActCls.class);
            ie11.putExtra("titulo", ejercicio11);
            ie11.putExtra("desc", desc11);
            ie11.putExtra("gif", gif11);
            ie11.putExtra("video", video11);
            startActivity(ie11);
        }});
        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie12 = new Intent(getApplicationContext(), DetailActCls.class);
            ie12.putExtra("titulo", ejercicio12);
            ie12.putExtra("desc", desc12);
            ie12.putExtra("gif", gif12);
            ie12.putExtra("video", video12);
            startActivity(ie12);
        }});
        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie13 = new Intent(getApplicationContext(), DetailActCls.class);
            ie13.putExtra("titulo", ejercicio13);
            ie13.putExtra("desc", desc13);
            ie13.putExtra("gif", gif13);
            ie13.putExtra("video", video13);
            startActivity(ie13);
        }});
        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie14 = new Intent(getApplicationContext(), DetailActCls.class);
            ie14.putExtra("titulo", ejercicio14);
            ie14.putExtra("desc", desc14);
            ie14.putExtra("gif", gif14);
            ie14.putExtra("video", video14);
            startActivity(ie14);
        }});
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {
            isPaused = true;isCanceled = true;
            Intent ie15 = new Intent(getApplicationContext(), DetailActCls.class);
            ie15.putExtra("titulo", ejercicio15);
            ie15.putExtra("desc", desc15);
            ie15.putExtra("gif", gif15);
            ie15.putExtra("video", video15);
            startActivity(ie15);
        }});

        //cronometro
        progressBar = findViewById(R.id.progressBar);progressBar.setRotation(180);
        // timer shows whole seconds left; timer2 shows the start label until the first tick clears
        // it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);textView2.setText(R.string.start);

        //tts
        ttsManager = new TTSManager();
        // The speech helper is set up once here and then used by start, onFinish and the pause
        // button.
        ttsManager.init(this);

        //botones menus ===========================================================================
        //boton atras
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener(){
            // The close icon goes through onBackPressed, so it cancels the timer and opens
            // Plan5Est in the same way as the system back key.
            @Override public void onClick(View v){onBackPressed();}});
        //boton menu
        ImageView menuBtn = findViewById(R.id.buttonMenu);
        // Only the DialogMenu constructor is called; the instance is not kept.
        menuBtn.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){new DialogMenu(Dia22.this);}});
        //boton editar
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
                // Only isPaused is set here, but that already stops the countdown on its next
                // tick. Because onStop then finds isPaused true, it does not mark the timer for
                // resuming, so after settings the user has to tap continue again.
                isPaused = true;
                Intent s = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(s);}
        });
        //shared
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        //boton info
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v){
                // The info dialog does not stop the activity. Without this flag the countdown
                // could finish and leave the screen while the dialog is open; with it, the user
                // resumes by tapping continue.
                isPaused = true;
                new DialogInfo(Dia22.this);
            }});
        //boton continuar
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v){
                // Each tap builds a new CountDownTimer from the current timeRemaining, so after a
                // pause the countdown continues from where the last tick left it.
                start();
            }});
        //boton pausa ejercicio
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener(){
            // Voice prompts default to on, since a missing "voz" preference reads as true. The
            // pause takes effect on the timer's next tick, when onTick sees isPaused and cancels.
            @Override public void onClick(View v){if (sharedPref.getBoolean("voz", true)) {
                String stop = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(stop);
            } isPaused = true;
            }});
        //procesar intent de arranque
        onNewIntent(getIntent());
    }

    //DIALOG INFO EJERCICIO =================================================================================
    public class DialogInfo{
        /**
         * The dialog is built and shown entirely in this constructor and is not kept afterwards.
         * It reads the static day fields, so it shows whatever the last onCreate stored.
         */
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView; Dialog throws if it is
            // requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a tap outside also dismisses it, as the OK button
            // does.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and only as tall as its content. With the bottom gravity and the
            // DialogAnimation style set below, it appears as a sheet along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView dia = dialog.findViewById(R.id.textDia);
            dia.setText(nDia);
            TextView textPlanes=dialog.findViewById(R.id.textPlanes);
            // The local TextView named textPlanes shadows the static field, so the field has to be
            // qualified as Dia22.textPlanes here. The unqualified name would refer to the view.
            textPlanes.setText(Dia22.textPlanes);
            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView time = dialog.findViewById(R.id.textTimeEx);
            // With the values set in onCreate, this shows 20 for exercise time and the next line
            // shows 15 for rest.
            time.setText(timeSerie);
            TextView timeB = dialog.findViewById(R.id.textTimeRest);
            timeB.setText(timePause);
            TextView textCoachC = dialog.findViewById(R.id.textCoach);
            textCoachC.setText(textCoach);
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {dialog.dismiss();}});
            dialog.show();
        }
    }

    //TIMER RUTINA ================================================================================
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created in onCreate before any listener that uses it can fire.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * isPaused stops the countdown but leaves it resumable from timeRemaining. isCanceled is set
     * when the user opens an exercise row or goes back. start clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was running, and consumed once by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the start countdown, 10 s to begin with. Each uncancelled tick stores
     * the latest value, so the next start resumes from it.
     */
    private long timeRemaining = 10000;
    /**
     * Both flags are cleared first, because onTick cancels as soon as it sees either one set. An
     * isCanceled left true by an earlier row tap would otherwise kill the new timer on its first
     * tick.
     */
    private void start(){
        isPaused = false;
        isCanceled = false;
        // Ticks every 100 ms from timeRemaining down. For example, a fresh start counts from 10000
        // ms, and a restart after pausing at 6300 ms counts from 6300.
        countDownTimer = new CountDownTimer(timeRemaining, 100){
            public void onTick(long millisUntilFinished){
                // The timer is held in a field so that leaving the screen can cancel it. Pausing
                // and cancelling stop it only through these flags, which are checked on every 100
                // ms tick. It can therefore run up to one more tick after a flag is set before it
                // cancels itself.
                if (isPaused || isCanceled) {cancel();} else {
                    // Integer division truncates: 9950 ms shows 9, and the last second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100 and 4500 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that were not cancelled, so a resume starts from the
                    // last value displayed.
                    timeRemaining = millisUntilFinished;
                }
            }
            // Reached only when the countdown runs out without cancelling. It signals with sound
            // and voice, then replaces this screen with ActivityFrags.
            public void onFinish(){ //enviar a activity ejercicio
                // The whistle, like the voice, defaults to on when the "pito" preference is unset.
                if(sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    // Always announces ejercicio01, the first row's exercise.
                    String next = ejercicio01;
                    ttsManager.initQueue(next);}
                progressBar.setProgress(0);
                // No extras are attached, so this intent carries no exercise data itself.
                Intent intent = new Intent(Dia22.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0, 0 turns off the enter and exit animations for this switch.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and the ones below it in the task with the
                // same affinity, so back from ActivityFrags does not return to them.
                finishAffinity();
            }}.start();
        // The start prompt is queued right after the timer starts, so speech and countdown begin
        // together.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start so the flag is consumed only once, by the first onStart after
            // the onStop that set it.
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
            // Only a timer that was actually running is remembered. If the user had paused it, or
            // a row tap or back had cancelled it, it stays stopped on return.
            resumeOnStart = true;
        }
        // Marked paused before the explicit cancel, so any tick still delivered cancels itself
        // instead of updating the views or timeRemaining.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    //BACK ========================================================================================
    public void onBackPressed(){
        // isCanceled stops a running countdown on its next tick. onStop then finds the flag set
        // and does not mark a resume, so the countdown cannot restart.
        isCanceled = true;
        finish();
        // Opens a new Plan5Est screen directly instead of returning to whichever screen started
        // this one.
        Intent intent = new Intent(this, Plan5Est.class);
        startActivity(intent);
    }
}
