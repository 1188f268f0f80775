/*
 * Shows day 6 of the first workout plan as a list of fifteen exercises with checkboxes, and
 * celebrates when every box is ticked. onCreate fills public static fields with the day's labels,
 * the timing chosen from the level flags in the "Plan1" preferences, and each exercise's name,
 * description, GIF and video. It then binds these to the layout and wires every row to open
 * DetailActCls. Each checkbox change calls validar, which opens DialogFinal once all fifteen are
 * checked; that dialog assigns the confetti view and shape that rain() then uses. DialogInfo and
 * DialogFinal read the static fields that onCreate sets, so they must be built after onCreate has
 * run.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.ImageButton;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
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
 * Activity for a single plan day. Its data fields are static, so they outlive any one instance and
 * are overwritten each time onCreate runs.
 */
public class Dia06ActReps extends AppCompatActivity {

    /**
     * The exercise slots are numbered 01 to 15 and kept in parallel: slot n's name, description,
     * GIF and video all describe the same exercise, and row n's click handler copies exactly these
     * four into the detail intent. timeSerie and timePause hold numbers as strings because they go
     * straight into TextViews.
     */
    public static String nDia, timeSerie, timePause,
            ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,
            ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,
            ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15,
            desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,
            desc09,desc10,desc11,desc12,desc13,desc14,desc15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08,
            gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08,
            video09, video10,video11, video12, video13, video14, video15;

    /**
     * Each of these holds an R.string or R.drawable id, not text. setText(int) and
     * setImageResource resolve the id at display time.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;

    /**
     * Both stay null until a DialogFinal constructor assigns them. rain() reads both, so it only
     * works after that assignment.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * One checkbox per exercise row, in the same 01 to 15 order. validar and doItAgain each list
     * all fifteen, so adding or removing a row means updating both.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,
            checkBox06,checkBox07,checkBox08,checkBox09,checkBox10,
            checkBox11,checkBox12,checkBox13,checkBox14,checkBox15;

    /**
     * Handle on the "Plan1" preferences file; onCreate and onBackPressed both read the three level
     * flags from it.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_planes_reps);

// Ruta de Entrenamiento
        nDia = "6";
        // textRutina and textDesc appear in the header here and again in DialogFinal, while
        // textPlanes is shown only in DialogInfo.
        textDia = R.string.dia6;
        textRutina = R.string.Upper_Body;
        textCoach = R.string.planes_01_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_01;
        imagenFondo = R.drawable.clases_01;

        ImageView imageView = findViewById(R.id.image);
        // The background image comes from the imagenFondo id set just above, so the id must be
        // assigned before this call.
        imageView.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textNumDay = findViewById(R.id.textDia);
        // nDia is a String, so setText shows the digit as text instead of treating it as a
        // resource id, as it would for the int fields.
        textNumDay.setText(nDia);

/*--------------------- La modalidad de ejercicio por day (por series o por repeticiones) y el tiempo ---------------------*/

        sp =  getSharedPreferences("Plan1", Context.MODE_PRIVATE);

        // Each flag is read into a one-element array and only slot 0 is checked. The defaults make
        // level 1 the choice when nothing has been saved yet.
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked in the order 1, 2, 3. For example, if level1 and
        // level3 are both stored true, the level 1 pair 20 and 80 is used. Each pair sums to 100.
        // If all three flags are false, neither field is assigned here and both keep their earlier
        // static values.
        if (level1[0])  {
            timeSerie = "20"; timePause = "80";
        } else if (level2[0])  {
            timeSerie = "25"; timePause = "70";
        }else if (level3[0])  {
            timeSerie = "30"; timePause = "60";
        }

        /*--------------------- Riutina o Plan de Entrenamiento ---------------------*/

        ejercicio01 =  getResources().getString(R.string.z11);
        // Slot 01 takes its name from R.string.z11, and its description, GIF and video from the
        // matching Desc_z11, Gifs.z11 and Videos.z11, so the four values stay about the same
        // exercise.
        desc01 = getResources().getString(R.string.Desc_z11);
        // The Gifs and Videos values are stored as Strings; the GIF string later becomes Glide's
        // load model, and the video string is only passed on in the detail intent.
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 =  getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 =  getResources().getString(R.string.z17);
        desc03 = getResources().getString(R.string.Desc_z17);
        gif03 = Gifs.z17;
        video03 = Videos.z17;

        ejercicio04 =  getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 = Gifs.z18;
        video04 = Videos.z18;

        ejercicio05 =  getResources().getString(R.string.z21);
        desc05 = getResources().getString(R.string.Desc_z21);
        gif05 = Gifs.z21;
        video05 = Videos.z21;

        ejercicio06 =  getResources().getString(R.string.z23);
        desc06 = getResources().getString(R.string.Desc_z23);
        gif06 = Gifs.z23;
        video06 = Videos.z23;

        ejercicio07 =  getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07 = Videos.z34;

        ejercicio08 =  getResources().getString(R.string.z37);
        desc08 = getResources().getString(R.string.Desc_z37);
        gif08 = Gifs.z37;
        video08 = Videos.z37;

        ejercicio09 =  getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 = Gifs.z40;
        video09 = Videos.z40;

        ejercicio10 =  getResources().getString(R.string.z50);
        desc10 = getResources().getString(R.string.Desc_z50);
        gif10 = Gifs.z50;
        video10 = Videos.z50;

        // Slots 11 to 15 repeat the exercises of slots 01 to 05 in the same order (z11, z15, z17,
        // z18, z21), so the day runs that group twice. Each copy still has its own row, checkbox
        // and click handler.
        ejercicio11 =  getResources().getString(R.string.z11);
        desc11 = getResources().getString(R.string.Desc_z11);
        gif11 = Gifs.z11;
        video11 = Videos.z11;

        ejercicio12 =  getResources().getString(R.string.z15);
        desc12 = getResources().getString(R.string.Desc_z15);
        gif12 = Gifs.z15;
        video12 = Videos.z15;

        ejercicio13 =  getResources().getString(R.string.z17);
        desc13 = getResources().getString(R.string.Desc_z17);
        gif13 = Gifs.z17;
        video13 = Videos.z17;

        ejercicio14 =  getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;

        ejercicio15 =  getResources().getString(R.string.z21);
        desc15 = getResources().getString(R.string.Desc_z21);
        gif15 = Gifs.z21;
        video15 = Videos.z21;

        // Row n's title view gets ejercicioN. The ids text01 to text15 must exist in
        // activity_clase_planes_reps, or findViewById returns null and setText throws.
        TextView exercise01 = findViewById(R.id.text01);
        exercise01.setText(ejercicio01);
        TextView exercise02 = findViewById(R.id.text02);
        exercise02.setText(ejercicio02);
        TextView exercise03 = findViewById(R.id.text03);
        exercise03.setText(ejercicio03);
        TextView exercise04 = findViewById(R.id.text04);
        exercise04.setText(ejercicio04);
        TextView exercise05 = findViewById(R.id.text05);
        exercise05.setText(ejercicio05);

        TextView exercise06 = findViewById(R.id.text06);
        exercise06.setText(ejercicio06);
        TextView exercise07 = findViewById(R.id.text07);
        exercise07.setText(ejercicio07);
        TextView exercise08 = findViewById(R.id.text08);
        exercise08.setText(ejercicio08);
        TextView exercise09 = findViewById(R.id.text09);
        exercise09.setText(ejercicio09);
        TextView exercise10 = findViewById(R.id.text10);
        exercise10.setText(ejercicio10);

        TextView exercise11 = findViewById(R.id.text11);
        exercise11.setText(ejercicio11);
        TextView exercise12 = findViewById(R.id.text12);
        exercise12.setText(ejercicio12);
        TextView exercise13 = findViewById(R.id.text13);
        exercise13.setText(ejercicio13);
        TextView exercise14 = findViewById(R.id.text14);
        exercise14.setText(ejercicio14);
        TextView exercise15 = findViewById(R.id.text15);
        exercise15.setText(ejercicio15);

        // Glide loads each GIF string into its view asynchronously and ties the request to this
        // activity's lifecycle, so pending loads are dropped when the activity is destroyed.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with (this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with (this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with (this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with (this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with (this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with (this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with (this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with (this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with (this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with (this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with (this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with (this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with (this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with (this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with (this).load(gif15).into(gifImageView15);


        // Every reps field shows the same timeSerie value chosen from the level, for example 25 at
        // level 2. timePause is not shown on the list and appears only in DialogInfo.
        TextView text01 = findViewById(R.id.reps01);
        text01.setText(timeSerie);
        TextView text02 = findViewById(R.id.reps02);
        text02.setText(timeSerie);
        TextView text03 = findViewById(R.id.reps03);
        text03.setText(timeSerie);
        TextView text04 = findViewById(R.id.reps04);
        text04.setText(timeSerie);
        TextView text05 = findViewById(R.id.reps05);
        text05.setText(timeSerie);
        TextView text06 = findViewById(R.id.reps06);
        text06.setText(timeSerie);
        TextView text07 = findViewById(R.id.reps07);
        text07.setText(timeSerie);
        TextView text08 = findViewById(R.id.reps08);
        text08.setText(timeSerie);
        TextView text09 = findViewById(R.id.reps09);
        text09.setText(timeSerie);
        TextView text10 = findViewById(R.id.reps10);
        text10.setText(timeSerie);
        TextView text11 = findViewById(R.id.reps11);
        text11.setText(timeSerie);
        TextView text12 = findViewById(R.id.reps12);
        text12.setText(timeSerie);
        TextView text13 = findViewById(R.id.reps13);
        text13.setText(timeSerie);
        TextView text14 = findViewById(R.id.reps14);
        text14.setText(timeSerie);
        TextView text15 = findViewById(R.id.reps15);
        text15.setText(timeSerie);


        // Each row container is the click target for its exercise. The lint suppression only
        // silences the cast check; the listener below needs nothing beyond View.
        @SuppressLint("WrongViewCast") LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        @SuppressLint("WrongViewCast") LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        @SuppressLint("WrongViewCast") LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        @SuppressLint("WrongViewCast") LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        @SuppressLint("WrongViewCast") LinearLayout layout05 = findViewById(R.id.layoutEjer05);

        @SuppressLint("WrongViewCast") LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        @SuppressLint("WrongViewCast") LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        @SuppressLint("WrongViewCast") LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        @SuppressLint("WrongViewCast") LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        @SuppressLint("WrongViewCast") LinearLayout layout10 = findViewById(R.id.layoutEjer10);

        @SuppressLint("WrongViewCast") LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        @SuppressLint("WrongViewCast") LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        @SuppressLint("WrongViewCast") LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        @SuppressLint("WrongViewCast") LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        @SuppressLint("WrongViewCast") LinearLayout layout15 = findViewById(R.id.layoutEjer15);


        // The handler copies row 1's four static values into extras named titulo, desc, gif and
        // video for DetailActCls. It reads the fields at click time, so it sends whatever they
        // hold then, not values captured when the listener was created.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });

        // Row 15 sends slot 15, which repeats slot 05's exercise, so its detail screen matches row
        // 5's.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia06ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });

        // Close goes through onBackPressed, so it also reopens the plan screen that matches the
        // level.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Only the DialogMenu constructor is called, with this activity as context, and the
        // instance is not kept.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia06ActReps.this);
            }
        });
        // DialogInfo shows the static values at tap time, including timeSerie and timePause, so it
        // reflects the level that this onCreate read.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogInfo(Dia06ActReps.this);
            }
        });

        // Hands the launching intent to onNewIntent; this class does not override that method.
        onNewIntent(getIntent());


        //checkbox
        checkBox01 = findViewById(R.id.circle_check_box1);
        // The checkbox ids are numbered without a leading zero (circle_check_box1 to
        // circle_check_box15) while the fields use two digits. Each id is matched to its field by
        // position.
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);

        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Every box calls validar on any change, whether it was checked or unchecked. The final
        // dialog therefore opens on whichever tick completes the set, in any order.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        // The last listener is the same as the others; none of them uses the checked argument,
        // because validar rereads all fifteen states.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

    }
    /**
     * Opens the completion dialog only when all fifteen boxes are checked; if even one is
     * unchecked it does nothing. Because it runs on every change, unchecking and then rechecking a
     * box after finishing opens a new DialogFinal each time the set is complete again.
     */
    public void validar() {
        if (    checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked()
                && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked()
                && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked() ) {
                // The activity keeps no reference to the dialog object; its constructor builds and
                // shows everything.
                new DialogFinal(this);
        }

    }
    /**
     * Builds and shows the completion dialog in its constructor. It is an inner class, so it can
     * read the activity's static labels and assign konfettiView and drawableShape, which rain()
     * then uses.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            // The dialog is local. The button handlers below capture it to dismiss it, and the
            // activity holds no reference to it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Clears the default window background so only the layout's own views are drawn. The
            // window is then sized full width by content height and anchored to the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The enter and exit animation style is set on the window attributes before show(), so
            // it applies when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.tTittle);
            titulo.setText(textRutina);
            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The breath animation from R.anim runs on the trophy image for as long as the dialog
            // is showing.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Stretching starts CoolDownAct but does not dismiss this dialog, so the dialog is
            // still open when the user returns.
            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);

                }
            });
            // Clears all checkboxes and then dismisses. The unchecks cannot reopen this dialog,
            // because validar needs all fifteen checked.
            Button buttonAgain = dialog.findViewById(R.id.DoItAgain);
            buttonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doItAgain();
                    dialog.dismiss();
                }
            });
            // Shares the url_App string as plain text through the system chooser, titled "Share
            // with".
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(share, "Share with"));

                }
            });

            // The app logo becomes a confetti shape; the second argument is konfetti's tint flag
            // for drawable shapes.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the activity field so that rain() can reuse the same shape.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // konfettiView is looked up in the dialog's layout, not the activity's, so the
            // confetti is drawn inside the dialog.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // Emits 50 particles per second for 5 seconds, which is 250 particles per burst.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // This party starts only when the confetti view is tapped. It uses angle 270 with a
            // 90-degree spread and speeds between 1 and 5. Each particle lives 2000 ms, and
            // emission points range from relative (0.0, 0.0) to (1.0, 0.0), the full width of the
            // top edge.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap starts another burst of the party built above, so repeated taps can overlap
            // bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });

            // rain() runs only after konfettiView and drawableShape are assigned above; calling it
            // earlier would read the null fields.
            rain();

            dialog.show();
        }

    }
    /**
     * Unchecks all fifteen boxes so the day can be repeated. It does not touch the preferences or
     * the exercise data.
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
     * Info sheet about the day, built and shown in its constructor with the same window setup as
     * DialogFinal. It reads the static labels and timing and shows the reps hint and the reps
     * coach icon.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // nDia, timeSerie and timePause are Strings, so they are shown as text, while
            // textPlanes, textRutina and textDesc are ids that setText resolves.
            TextView textNumDay = dialog.findViewById(R.id.textDia);
            textNumDay.setText(nDia);
            TextView textDay = dialog.findViewById(R.id.textPlanes);
            textDay.setText(textPlanes);
            TextView textRoutine = dialog.findViewById(R.id.textRutina);
            textRoutine.setText(textRutina);
            TextView textDescription = dialog.findViewById(R.id.textDesc);
            textDescription.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            // This header always gets R.string.hint_reps, whatever the level.
            TextView textImgCoach = dialog.findViewById(R.id.tittle_time_reps);
            textImgCoach.setText(R.string.hint_reps);

            ImageView printImgCoach = dialog.findViewById(R.id.ImgCoach);
            printImgCoach.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses the dialog; nothing is saved.
            Button buttonOK = dialog.findViewById(R.id.buttonOk);
            buttonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

/*-------------------------- lOGICA Y BOTONES DE NAVEGACIÓN-----------------------*/

    @Override
    public void onBackPressed() {
        // finish() only schedules the close, so the code after it still runs and starts the plan
        // screen. super.onBackPressed() is never called.
        finish();

        // Rereads the level flags with the same first-true-wins order: level 1 opens Plan1Act,
        // level 2 opens Plan4Act, and level 3 opens Plan7Act. If all three flags are false, no
        // screen is started and the activity simply closes.
        sp =  getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        if (level1[0]) {
            startActivity(new Intent(this, Plan1Act.class));
        } else if (level2[0]) {
            startActivity( new Intent(this, Plan4Act.class));
        }else if (level3[0]) {
            startActivity( new Intent(this, Plan7Act.class));
        }
    }

    /**
     * Confetti shower for the completion dialog: 100 particles per second for 5 seconds, 500 in
     * all. They fly at angle 90 with a 360-degree spread and speeds from 0 to 15, drawn as
     * squares, circles and the logo shape in the four listed colors, starting anywhere along the
     * top edge. It uses konfettiView and drawableShape, so it must run after DialogFinal assigns
     * them.
     */
    public void rain() {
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
}
