/*
 * Shows day six of a full-body plan as a checklist of fifteen exercises. onCreate fills static
 * fields with each exercise's name, description, gif and video values, then binds them to the
 * layout's rows along with a per-level value read from the "Plan3" preferences. Tapping a row
 * opens DetailActCls with that exercise's four strings, and every checkbox change runs validar,
 * which opens DialogFinal only once all fifteen boxes are checked. DialogFinal sets the shared
 * konfettiView and drawableShape fields before calling rain, which depends on them, and its repeat
 * button calls doItAgain to clear the boxes. Closing or going back finishes this screen and opens
 * the plan screen that matches the stored level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Nearly all of this activity's data lives in static fields, so the values written in onCreate are
 * shared by every instance of the class and stay readable until another onCreate overwrites them.
 */
public class Dia06ActReps extends AppCompatActivity {

    /**
     * nDia is the day label shown in the header and the info sheet. timeSerie and timePause are
     * chosen from the stored level in onCreate, and timeSerie fills every reps row.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Resource ids for the header and the dialogs: imagenFondo is a drawable id, and the rest are
     * string ids passed to setText.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;

    /**
     * Exercise names for rows 1 to 15, resolved from string resources; each number suffix matches
     * the row's text, gif, reps, layout and checkbox ids.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11,
            ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Gif sources that Glide loads into the matching GifImageView; each is also sent on as the
     * "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11,
            gif12, gif13, gif14, gif15;

    /**
     * Video values taken from Videos and only forwarded as the "video" extra; nothing in this
     * class plays them.
     */
    public static String video02, video01, video03,video04, video05, video06, video07, video08, video09, video10, video11,
            video12, video13, video14, video15;

    /**
     * Exercise descriptions, forwarded as the "desc" extra to the detail screen.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12,
            desc13, desc14, desc15;

    /**
     * Completion boxes, one per exercise; validar reads all fifteen and doItAgain clears all
     * fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08;
    CircleCheckBox checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Preferences handle for the "Plan3" file, opened again in both onCreate and onBackPressed.
     */
    SharedPreferences sp;

    /**
     * Builds the whole screen in one pass. The click handlers read the static fields when a row is
     * tapped, not when the handler is set up, so each handler sees whatever the fields hold at tap
     * time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests portrait orientation before the layout is inflated.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // These six header values are fixed for this day; DialogInfo and DialogFinal read them
        // again later.
        nDia = "6";
        textDia = R.string.dia6;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.workoutstime_05;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textRutina);

        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // One-element arrays hold the level flags; they are read only within this method.
        final boolean[] level1 = new boolean[1];
        final boolean[] level2 = new boolean[1];
        final boolean[] level3 = new boolean[1];

        sp = getSharedPreferences("Plan3",Context.MODE_PRIVATE);
        // Because of these defaults, a fresh install counts as level 1: with no keys saved, level1
        // is true and the other two are false.
        level1[0] = sp.getBoolean("level1", true);
        level2[0] = sp.getBoolean("level2", false);
        level3[0] = sp.getBoolean("level3", false);

        // The first true flag wins, so if level1 and level2 were both true, the 20/80 pair is
        // used. Example: level1 false and level2 true gives timeSerie "25" and timePause "70". If
        // all three are false, neither field is assigned here, and both keep what the static
        // fields already held, which is null on a first run.
        if (level1[0]==true){
            timeSerie = "20";
            timePause = "80";
        } else if (level2[0]==true){
            timeSerie = "25";
            timePause = "70";
        } else if (level3[0]==true){
            timeSerie = "30";
            timePause = "60";
        }

        // Rows are filled in a fixed order. The z key used for a row must match across the string
        // resources, Gifs and Videos, so that the row's name, text, gif and video all describe the
        // same exercise.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z33);
        desc03 = getResources().getString(R.string.Desc_z33);
        gif03 = Gifs.z33;
        video03 = Videos.z33;

        ejercicio04 = getResources().getString(R.string.z32);
        desc04 = getResources().getString(R.string.Desc_z32);
        gif04 = Gifs.z32;
        video04 = Videos.z32;

        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;

        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;

        ejercicio07 = getResources().getString(R.string.z43);
        desc07 = getResources().getString(R.string.Desc_z43);
        gif07 = Gifs.z43;
        video07 = Videos.z43;

        ejercicio08 = getResources().getString(R.string.z45);
        desc08 = getResources().getString(R.string.Desc_z45);
        gif08 = Gifs.z45;
        video08 = Videos.z45;

        ejercicio09 = getResources().getString(R.string.z49);
        desc09 = getResources().getString(R.string.Desc_z49);
        gif09 = Gifs.z49;
        video09 = Videos.z49;

        ejercicio10 = getResources().getString(R.string.z52);
        desc10 = getResources().getString(R.string.Desc_z52);
        gif10 = Gifs.z52;
        video10 = Videos.z52;

        ejercicio11 = getResources().getString(R.string.z55);
        desc11 = getResources().getString(R.string.Desc_z55);
        gif11 = Gifs.z55;
        video11 = Videos.z55;

        ejercicio12 = getResources().getString(R.string.z64);
        desc12 = getResources().getString(R.string.Desc_z64);
        gif12 = Gifs.z64;
        video12 = Videos.z64;

        ejercicio13 = getResources().getString(R.string.z73);
        desc13 = getResources().getString(R.string.Desc_z73);
        gif13 = Gifs.z73;
        video13 = Videos.z73;

        ejercicio14 = getResources().getString(R.string.z78);
        desc14 = getResources().getString(R.string.Desc_z78);
        gif14 = Gifs.z78;
        video14 = Videos.z78;

        ejercicio15 = getResources().getString(R.string.z98);
        desc15 = getResources().getString(R.string.Desc_z98);
        gif15 = Gifs.z98;
        video15 = Videos.z98;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide is given this activity as its context, which ties each gif load to this activity's
        // lifecycle.
        GifImageView gifImageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps10)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps11)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps12)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps13)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps14)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        // Each whole row, not just its text, is the tap target for opening the exercise detail.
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

        // Every row listener sends the same four keys, "titulo", "desc", "gif" and "video", so the
        // receiving screen reads these names. Renaming a key means changing all fifteen listeners.
        layoutEjer01.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        } );

        layoutEjer02.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        } );

        layoutEjer03.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        } );

        layoutEjer04.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        } );

        layoutEjer05.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        } );

        layoutEjer06.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        } );

        layoutEjer07.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        } );

        layoutEjer08.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        } );

        layoutEjer09.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        } );

        layoutEjer10.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        } );

        layoutEjer11.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        } );

        layoutEjer12.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        } );

        layoutEjer13.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        } );

        layoutEjer14.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        } );

        // Last row. The count of fifteen is repeated in the text, gif, reps, layout and checkbox
        // blocks and in validar and doItAgain, so adding a row means editing each of them.
        layoutEjer15.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        } );

        // Close runs this activity's own onBackPressed, so it also reopens the plan screen for the
        // stored level.
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dia06ActReps.this.onBackPressed();
            }
        });


        // DialogMenu is built with this activity as its only argument, and no reference to it is
        // kept.
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(Dia06ActReps.this);
            }
        });

        // The info sheet shows the day, plan, rutina, description and the two time values read
        // from the static fields.
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogInfo(Dia06ActReps.this);

            }
        });

        // Passes the launch intent through onNewIntent. This class does not override that method,
        // so the inherited handling applies.
        Intent intent = getIntent();
        onNewIntent(intent);

        // The checkbox fields are assigned after the row listeners are set up. validar and
        // doItAgain dereference every box, so they can run only once these fields are set.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Every change to any box, checked or unchecked, triggers a full check of all fifteen, so
        // the order in which boxes are ticked does not matter.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

    }

    /**
     * Opens the completion dialog only when all fifteen boxes are checked; the nested ifs stop at
     * the first unchecked box. Example: with boxes 1 to 14 ticked, validar returns at box 15, and
     * ticking box 15 last opens DialogFinal. The dialog therefore appears on the change that ticks
     * the last unchecked box.
     */
    public void validar(){

        if (checkBox01.isChecked()){
            if (checkBox02.isChecked()){
                if (checkBox03.isChecked()){
                    if (checkBox04.isChecked()){
                        if (checkBox05.isChecked()){
                            if (checkBox06.isChecked()){
                                if (checkBox07.isChecked()){
                                    if (checkBox08.isChecked()){
                                        if (checkBox09.isChecked()){
                                            if (checkBox10.isChecked()){
                                                if (checkBox11.isChecked()){
                                                    if (checkBox12.isChecked()){
                                                        if (checkBox13.isChecked()){
                                                            if (checkBox14.isChecked()){
                                                                if (checkBox15.isChecked()){
                                                                    // The dialog gets this activity as its context, and
                                                                    // its stretching and share buttons use that context
                                                                    // to start activities.
                                                                    new DialogFinal(Dia06ActReps.this);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Unchecks all fifteen boxes so the day can be repeated. DialogFinal's repeat button calls it
     * before dismissing the sheet.
     */
    public void doItAgain(){

        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
    }

    /**
     * Replaces normal back navigation. It finishes this screen and then opens the plan list for
     * the stored level, chosen with the same flag order and defaults as onCreate. If no flag is
     * true, the screen just finishes without starting another.
     */
    @Override
    public void onBackPressed(){
        // finish only marks the activity to close once this method returns, so the startActivity
        // calls below still run.
        finish();
        final boolean[] level1 = new boolean[1];
        final boolean[] level2 = new boolean[1];
        final boolean[] level3 = new boolean[1];

        sp = getSharedPreferences("Plan3",Context.MODE_PRIVATE);
        level1[0] = sp.getBoolean("level1", true);
        level2[0] = sp.getBoolean("level2", false);
        level3[0] = sp.getBoolean("level3", false);

        // Level 1 opens Plan3Act, level 2 opens Plan6Act and level 3 opens Plan9Act.
        if (level1[0]==true){
            final Intent intent = new Intent( this, Plan3Act.class );
            startActivity( intent);
        } else if (level2[0]==true){
            final Intent intent = new Intent( this, Plan6Act.class );
            startActivity( intent);
        } else if (level3[0]==true){
            final Intent intent = new Intent(this, Plan9Act.class);
            startActivity(intent);
        }
    }


    /*
    * DIALOGS
    * */
    public class DialogInfo{

        /**
         * Building the object shows the dialog at once. Callers keep no reference to it, and the
         * OK button or the back key dismisses it.
         */
        DialogInfo(final Context c) {
            final Dialog dialog = new Dialog(c);
            // The title feature has to be removed before setContentView, because Android throws if
            // a window feature is requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show through. Together
            // with the full-width size, bottom gravity and DialogAnimation set below, it makes the
            // dialog a bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The texts set below come from the static fields, so the sheet shows the level values
            // chosen in the last onCreate. The reps hint title and the reps coach image mark it as
            // the reps variant.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);

            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);

            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);

            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);

            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);


            dialog.findViewById(R.id.buttonOk).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        }
    }

    public class DialogFinal{

        /**
         * Completion sheet with exit, stretching, repeat and share actions, plus confetti. It
         * writes konfettiView and drawableShape on the outer activity, which rain then uses, so
         * those two assignments must stay ahead of the rain call.
         */
        DialogFinal(final Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(textRutina);

            ((TextView) dialog.findViewById(R.id.tDesc)).setText(textDesc);

            // The trophy pulses with the breath animation, which starts before the dialog is
            // shown.
            ImageView trofeo = ((ImageView) dialog.findViewById(R.id.trofeo));
            Animation animation_01 = AnimationUtils.loadAnimation(c, R.anim.breath);
            trofeo.startAnimation(animation_01);

            // Exit only dismisses the sheet; the boxes stay checked.
            dialog.findViewById(R.id.buttonSalir).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            // Opens the cool-down screen and leaves this sheet open behind it.
            dialog.findViewById(R.id.buttonStretching).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    final Intent intent = new Intent(c, CoolDownAct.class);
                    c.startActivity(intent);
                }
            });

            // Clears the boxes first and then dismisses the sheet.
            dialog.findViewById(R.id.DoItAgain).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.buttonShare).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick( View view ){
                    // Shares the app link string as plain text through the system chooser titled
                    // "Share with".
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, c.getResources().getString(R.string.url_App));
                    c.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape, used both by the tap burst built here
            // and by rain.
            final Drawable drawable = ContextCompat.getDrawable(c, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Stored in the outer field so that rain can reach it.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Tap burst: 50 particles per second for 5 seconds, 250 in all, each living 2000 ms.
            // They are released across the top edge from relative x 0.0 to 1.0 at an angle of 270
            // with 90 degrees of spread, and the shapes mix small rectangles with the logo.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The party is built once, and each tap on the confetti area starts that same party
            // again.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });
            // Starts the automatic shower before show, so particles are already being emitted when
            // the sheet appears.
            rain();
            dialog.show();
        }
    }

    /**
     * Shower started by DialogFinal: 100 particles per second for 5 seconds gives 500. They are
     * emitted between the top-left and top-right relative corners at an angle of 90, with a full
     * 360-degree spread and speeds from 0 to 15. It reads konfettiView and drawableShape, so
     * calling it before DialogFinal has assigned them throws a NullPointerException on
     * konfettiView.
     */
    public void rain(){
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Set by DialogFinal and read by rain. It is null until the first completion dialog is built,
     * and each new dialog replaces it.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo confetti shape shared by the tap burst and rain, assigned alongside konfettiView.
     */
    Shape.DrawableShape drawableShape = null;

}
