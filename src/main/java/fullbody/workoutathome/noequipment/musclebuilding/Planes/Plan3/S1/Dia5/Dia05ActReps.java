/*
 * Drives one day of a repetition-based plan. On creation it stores the day, title, description and
 * background in static fields, and picks a rep value and a rest value from the level saved in the
 * "Plan3" preferences. It then loads fifteen exercises (name, description, gif, video) into
 * numbered static slots and shows them in a list. Tapping a row opens DetailActCls with that
 * slot's data, and every round check box calls validar(), which opens DialogFinal once all fifteen
 * are ticked. DialogFinal sets the confetti view and logo shape that rain() needs, and its again
 * button clears the boxes through doItAgain(). Back navigation finishes this activity and opens
 * the plan screen that matches the saved level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5;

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
import android.view.ViewGroup;
import android.view.Window;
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

public class Dia05ActReps extends AppCompatActivity {

    /**
     * Exercise names for slots 01 to 15. Slot N of each static group belongs to the same exercise.
     * Because the fields are static, they outlive this activity and are overwritten by each
     * onCreate.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11,gif12,gif13,gif14,gif15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11,desc12,desc13,desc14,desc15;
    /**
     * These hold resource ids, not text. setText and setImageResource resolve them when the views
     * and dialogs are filled.
     */
    public static int imagenFondo, textCoach, textDesc, textDia, textRutina, textPlanes;
    /**
     * Plain strings shown as they are. timeSerie and timePause are assigned only by the level
     * branch in onCreate.
     */
    public static String nDia, timeSerie, timePause;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11,video12,video13,video14,video15;

    /**
     * Kept as fields because validar() and doItAgain() read and reset them long after onCreate
     * returns.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07,checkBox08,checkBox09,checkBox10,checkBox11,checkBox12,checkBox13,checkBox14,checkBox15;
    SharedPreferences sp;
    /**
     * Null until a DialogFinal assigns the view from its own layout; rain() depends on that
     * assignment.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);


        // Day number kept as plain text. It is shown in the header and in the info dialog.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.tabata_06;



        ImageView image = findViewById(R.id.image);
        // The header is filled from the static fields just set, so these lines must stay after the
        // assignments above.
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        /*Nivel*/
        sp = getSharedPreferences("Plan3", MODE_PRIVATE);
        // level1 defaults to true and the other two to false, so with nothing saved the first
        // level applies.
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins. level1 gives timeSerie 20 and timePause 80, level2 gives 25
        // and 70, and level3 gives 30 and 60. For example, level1 false with level2 true gives 25
        // and 70. If all three are false, neither field is assigned here and both keep whatever
        // the static fields held before.
        if (level1[0]) {
            timeSerie = "20";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "25";
            timePause = "70";
        } else if (level3[0]) {
            timeSerie = "30";
            timePause = "60";
        }

        // Exercises 1 to 15 use keys z15, z33, z38, z39, z43, z49, z52, z86, z88, z64, z32, z17, z23,
        // z20 and z45, in that order. Slot N must match across the name, description, gif and
        // video, or the detail screen will mix up its data.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 = getResources().getString(R.string.z33);
        desc02 = getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;

        ejercicio03 = getResources().getString(R.string.z38);
        desc03 = getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;

        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;

        ejercicio05 = getResources().getString(R.string.z43);
        desc05 = getResources().getString(R.string.Desc_z43);
        gif05 = Gifs.z43;
        video05 = Videos.z43;

        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;

        ejercicio07 = getResources().getString(R.string.z52);
        desc07 = getResources().getString(R.string.Desc_z52);
        gif07 = Gifs.z52;
        video07 = Videos.z52;

        ejercicio08 = getResources().getString(R.string.z86);
        desc08 = getResources().getString(R.string.Desc_z86);
        gif08 = Gifs.z86;
        video08 = Videos.z86;

        ejercicio09 = getResources().getString(R.string.z88);
        desc09 = getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        ejercicio10 = getResources().getString(R.string.z64);
        desc10 = getResources().getString(R.string.Desc_z64);
        gif10 = Gifs.z64;
        video10 = Videos.z64;

        ejercicio11 = getResources().getString(R.string.z32);
        desc11 = getResources().getString(R.string.Desc_z32);
        gif11 = Gifs.z32;
        video11 = Videos.z32;

        ejercicio12 = getResources().getString(R.string.z17);
        desc12 = getResources().getString(R.string.Desc_z17);
        gif12 = Gifs.z17;
        video12 = Videos.z17;

        ejercicio13 = getResources().getString(R.string.z23);
        desc13 = getResources().getString(R.string.Desc_z23);
        gif13 = Gifs.z23;
        video13 = Videos.z23;

        ejercicio14 = getResources().getString(R.string.z20);
        desc14 = getResources().getString(R.string.Desc_z20);
        gif14 = Gifs.z20;
        video14 = Videos.z20;

        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

        //EJERCICIOS DE CADA SERIE
        TextView text01 = findViewById(R.id.text01);
        // Each text view gets the name from the slot with the same number, so the view ids follow
        // the slot order.
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each gif reference into the matching GifImageView. with(this) ties the load
        // to this activity's lifecycle.
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        //TIEMPOS SERIES
        TextView reps01 = findViewById(R.id.reps01);
        // All fifteen rows show the same value, timeSerie, chosen by the level branch above.
        reps01.setText(timeSerie);
        TextView reps02 = findViewById(R.id.reps02);
        reps02.setText(timeSerie);
        TextView reps03 = findViewById(R.id.reps03);
        reps03.setText(timeSerie);
        TextView reps04 = findViewById(R.id.reps04);
        reps04.setText(timeSerie);
        TextView reps05 = findViewById(R.id.reps05);
        reps05.setText(timeSerie);
        TextView reps06 = findViewById(R.id.reps06);
        reps06.setText(timeSerie);
        TextView reps07 = findViewById(R.id.reps07);
        reps07.setText(timeSerie);
        TextView reps08 = findViewById(R.id.reps08);
        reps08.setText(timeSerie);
        TextView reps09 = findViewById(R.id.reps09);
        reps09.setText(timeSerie);
        TextView reps10 = findViewById(R.id.reps10);
        reps10.setText(timeSerie);
        TextView reps11 = findViewById(R.id.reps11);
        reps11.setText(timeSerie);
        TextView reps12 = findViewById(R.id.reps12);
        reps12.setText(timeSerie);
        TextView reps13 = findViewById(R.id.reps13);
        reps13.setText(timeSerie);
        TextView reps14 = findViewById(R.id.reps14);
        reps14.setText(timeSerie);
        TextView reps15 = findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        //BOTONES ABRIR DETALLE
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        // The row layouts are only used to attach the click listeners below.
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);


        // Each row listener sends the same four keys (titulo, desc, gif, video) from its own slot.
        // The static fields are read when the row is tapped, not when the listener is created.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Slot 02 follows the same pattern; the pairing between layout id and slot number is what
        // keeps each row showing its own details.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // This is the last row. A sixteenth exercise would need a new slot in each static group,
        // plus a layout id, a listener, a check box and an extra term in validar().
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close icon is a plain ImageView used as a button.
        ImageView buttonCLose = findViewById(R.id.buttonClose);
        buttonCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed below, so closing also opens the plan
                // screen for the saved level.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing DialogMenu is all that is done; no reference to it is kept here.
                new DialogMenu(Dia05ActReps.this);
            }
        });
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo shows itself from its constructor and reads the static day, plan,
                // text and time fields, so it relies on onCreate having set them first.
                new DialogInfo(Dia05ActReps.this);
            }
        });

        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // the base Activity implementation receives it.
        onNewIntent(getIntent());

        //***********CIRCULOS*****************************************************************************//
        checkBox01 = findViewById(R.id.circle_check_box1);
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


        // Each listener ignores isChecked and reruns validar(), so ticking or unticking any box
        // rechecks all fifteen.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        // Box 02 and every box below it use the same listener. None of them reacts differently to
        // its own state.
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
     * Opens DialogFinal only when all fifteen boxes are ticked; with fourteen ticked it does
     * nothing. Every tick calls it, so unticking and reticking one box after finishing opens
     * another DialogFinal.
     */
    public void validar() {
        if ((checkBox01.isChecked()) && (checkBox02.isChecked()) && (checkBox03.isChecked())
                && (checkBox04.isChecked()) && (checkBox05.isChecked()) && (checkBox06.isChecked())
                && (checkBox07.isChecked()) && (checkBox08.isChecked())&& (checkBox09.isChecked())
                && (checkBox10.isChecked()) && (checkBox11.isChecked())&& (checkBox12.isChecked())
                && (checkBox13.isChecked()) && (checkBox14.isChecked())&& (checkBox15.isChecked())) {

            // DialogFinal also points konfettiView and drawableShape at its own layout and starts
            // rain().
            new DialogFinal(Dia05ActReps.this);
        }
    }

    /**
     * Unticks all fifteen boxes. If setChecked fires the listener, validar() finds unticked boxes
     * and opens no dialog.
     */
    public void doItAgain() {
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

    /*****GO BACK ACTIVITY  ****/
    @Override
    public void onBackPressed() {
        // finish() runs first so this activity is closing before the plan screen starts. The
        // superclass onBackPressed is not called.
        finish();
        /*Nivel*/
        sp = getSharedPreferences("Plan3", MODE_PRIVATE);
        // The same flags and defaults as in onCreate are reread here, so a level saved in the
        // meantime decides where back leads.
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // level1 opens Plan3Act, level2 opens Plan6Act and level3 opens Plan9Act. With none set,
        // the activity just finishes and nothing new is opened.
        if (level1[0]) {
            Intent intent = new Intent(Dia05ActReps.this, Plan3Act.class);
            startActivity(intent);
        } else if (level2[0]) {
            Intent intent = new Intent(Dia05ActReps.this, Plan6Act.class);
            startActivity(intent);
        } else if (level3[0]) {
            Intent intent = new Intent(Dia05ActReps.this, Plan9Act.class);
            startActivity(intent);
        }

    }


    /**
     * Starts a five second burst at 100 per second (about 500 particles), spreading 360 degrees
     * from the top edge at speeds from 0 to 15. konfettiView and drawableShape must already be
     * set, and only the DialogFinal constructor sets them.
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

    /*****************DIALOG INFO******************/

    public class DialogInfo {
        /**
         * Bottom-anchored info dialog, built, filled and shown entirely inside the constructor. It
         * can be cancelled with back or an outside tap, and Ok dismisses it.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be removed before setContentView, or the window keeps its
            // default title bar.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves the layout's own background as the only one
            // drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and wrap-content height, combined with the bottom gravity below, make the
            // dialog sit as a sheet at the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView textNumDia = dialog.findViewById(R.id.textDia);
            // nDia is a String and is set as text. The plan, routine and description values that
            // follow are resource ids.
            textNumDia.setText(nDia);

            TextView textPlan = dialog.findViewById(R.id.textPlanes);
            textPlan.setText(textPlanes);

            TextView textRut = dialog.findViewById(R.id.textRutina);
            textRut.setText(textRutina);

            TextView timeEx = dialog.findViewById(R.id.textDesc);
            timeEx.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the level-based values chosen in onCreate, for example 20 and 80 at level1.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView tittle_time_reps = dialog.findViewById(R.id.tittle_time_reps);
            // Relabels the time heading with the reps hint for this rep-based routine.
            tittle_time_reps.setText(R.string.hint_reps);

            ImageView textImgCoach = dialog.findViewById(R.id.ImgCoach);
            // Uses the reps coach icon in place of whatever the layout defines.
            textImgCoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /*****************DIALOG FINAL******************/

    public class DialogFinal {
        /**
         * Completion dialog, created whenever validar() sees every box ticked. Besides wiring its
         * buttons, it repoints the activity's konfettiView and drawableShape at its own layout and
         * then starts rain().
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_final holds the title, description, trophy, the four buttons and the confetti
            // view looked up below.
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tittle = dialog.findViewById(R.id.tTittle);
            tittle.setText(textRutina);

            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView imageView = dialog.findViewById(R.id.trofeo);
            // The breath animation is loaded with the dialog's context and started once when the
            // dialog is built.
            Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.breath);
            imageView.startAnimation(shakeAnim);

            // Exit only dismisses the dialog; the ticked boxes stay ticked.
            Button buttonClose = dialog.findViewById(R.id.buttonSalir);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            Button buttonStrech = dialog.findViewById(R.id.buttonStretching);
            buttonStrech.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // context is the activity passed in by validar(), so the cool-down screen
                    // opens on top of this day.
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });

            Button again = dialog.findViewById(R.id.DoItAgain);
            again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the boxes before dismissing, so the list is ready for another round.
                    doItAgain();
                    dialog.dismiss();
                }
            });
            ImageButton share = dialog.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the app link read from string resources.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    Intent chooser = Intent.createChooser(sendIntent, "Share with");
                    context.startActivity(chooser);
                }
            });

            //Party
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Must be set before rain() at the end of this constructor, because rain() draws with
            // this shape.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Rebinds the activity field to the view inside this dialog each time a DialogFinal is
            // built.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Five seconds at 50 per second, about 250 particles per tap.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Declared final so the click listener can capture it. It emits at angle 270 with a 90
            // degree spread and speeds from 1 to 5, each particle lives 2000 ms, and particles
            // come from along the top edge.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the konfettiView field at tap time, which holds the view set by the
                    // most recently built DialogFinal.
                    konfettiView.start(party);
                }
            });

            // Called only after the view and shape fields above are assigned, which is the order
            // rain() requires.
            rain();

            // show() comes last so the dialog appears fully filled and wired.
            dialog.show();
        }

    }

}
