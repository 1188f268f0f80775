/*
 * Shows the day-4 list of a workout plan: fifteen fixed exercises, each with a name, animation and
 * a count that depends on a level stored in the "Plan3" preferences. onCreate fills the public
 * static fields with names, descriptions and gif and video references, then binds them to the
 * layout rows; tapping a row opens DetailActCls with that exercise's four values. Each circle
 * check box calls validar, which opens DialogFinal with confetti once all fifteen are checked, and
 * the "do it again" button there clears the boxes through doItAgain. Going back closes the screen
 * and opens the plan screen that matches the same level flags, while DialogInfo shows the day
 * summary from the same static values.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4;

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
 * Activity for one fixed day of the plan; its state is the fifteen check boxes, the static
 * exercise data filled in onCreate, and the confetti view and shape that DialogFinal creates for
 * rain to use.
 */
public class Dia04ActReps extends AppCompatActivity {
    /**
     * One box per exercise row, in the same order as the exercises; validar treats the day as
     * finished only when every one of them is checked.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14,
            checkBox15;

    /**
     * Static, so the values outlive this instance and are shared by every instance of the class.
     * The inner dialogs read them without a reference to the activity. timeSerie is the
     * per-exercise count shown in every row, timePause is the rest value shown only in DialogInfo,
     * and entry N of the ejercicio, desc, gif and video groups belongs to layout row N.
     */
    public static String timeSerie, timePause, nDia, ejercicio01, gif01, video01, desc01,
            ejercicio02, gif02, video02, desc02,
            ejercicio03, gif03, video03, desc03,
            ejercicio04, gif04, video04, desc04,
            ejercicio05, gif05, video05, desc05,
            ejercicio06, gif06, video06, desc06,
            ejercicio07, gif07, video07, desc07,
            ejercicio08, gif08, video08, desc08,
            ejercicio09, gif09, video09, desc09,
            ejercicio10, gif10, video10, desc10,
            ejercicio11, gif11, video11, desc11,
            ejercicio12, gif12, video12, desc12,
            ejercicio13, gif13, video13, desc13,
            ejercicio14, gif14, video14, desc14,
            ejercicio15, gif15, video15, desc15;
    /**
     * Resource ids, not text: each one is passed to setText or setImageResource, which resolves it
     * at display time. Zero means unset until onCreate assigns them.
     */
    public static int textDia = 0, textRutina = 0, textDesc = 0, textCoach = 0, textPlanes = 0, imagenFondo = 0;
    /**
     * Opened in onCreate and again in onBackPressed on the same "Plan3" file, so both read the
     * same level flags.
     */
    SharedPreferences sp;
    /**
     * Stays null until a DialogFinal is built. rain dereferences it, so rain may only run after
     * DialogFinal has assigned it.
     */
    KonfettiView konfettiView = null;
    /**
     * Filled from the app logo in DialogFinal and reused by rain as one of its particle shapes.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Runs the whole setup in order: fixed day texts, level-based counts, exercise data, row
     * binding, click handlers, and then the check box listeners. The counts must be set before the
     * reps TextViews read timeSerie, and the exercise strings must be set before the rows and
     * click handlers use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated, so the list is built only
        // for that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);


        // These day-specific values are written to static fields, so DialogInfo and DialogFinal
        // show the ones set by the most recent onCreate.
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.tabata_01;

        ImageView Imagen = findViewById(R.id.image);
        Imagen.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // This local TextView has the same name as the static int textDia, so from here on in
        // onCreate the name refers to the view, and it shows the day number string nDia.
        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(nDia);

        // Level flags use the defaults true, false, false. With no stored preferences level1 wins,
        // which gives a count of 20 and a rest of 80.
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        boolean level1 = sp.getBoolean("level1", true);
        boolean level2 = sp.getBoolean("level2", false);
        boolean level3 = sp.getBoolean("level3", false);

        // The first true flag decides the values, so if both level1 and level2 are stored as true,
        // level1 applies. Example: level1 false and level2 true gives "25" in every row and "70"
        // as the rest in the info dialog.
        if (level1) {
            timeSerie = "20";
            timePause = "80";
        } else if (level2) {
            timeSerie = "25";
            timePause = "70";
        } else if (level3) {
            timeSerie = "30";
            timePause = "60";
        }

        // Each exercise slot takes its name and description from string resources and its gif and
        // video references from the matching Gifs and Videos constants. The number in the resource
        // name keeps the four values of a slot tied together, and slot order fixes the row order.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z52);
        desc03 = getResources().getString(R.string.Desc_z52);
        gif03 = Gifs.z52;
        video03 = Videos.z52;

        ejercicio04 = getResources().getString(R.string.z44);
        desc04 = getResources().getString(R.string.Desc_z44);
        gif04 = Gifs.z44;
        video04 = Videos.z44;

        ejercicio05 = getResources().getString(R.string.z23);
        desc05 = getResources().getString(R.string.Desc_z23);
        gif05 = Gifs.z23;
        video05 = Videos.z23;

        ejercicio06 = getResources().getString(R.string.z38);
        desc06 = getResources().getString(R.string.Desc_z38);
        gif06 = Gifs.z38;
        video06 = Videos.z38;

        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;

        ejercicio08 = getResources().getString(R.string.z93);
        desc08 = getResources().getString(R.string.Desc_z93);
        gif08 = Gifs.z93;
        video08 = Videos.z93;

        ejercicio09 = getResources().getString(R.string.z88);
        desc09 = getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        ejercicio10 = getResources().getString(R.string.z63);
        desc10 = getResources().getString(R.string.Desc_z63);
        gif10 = Gifs.z63;
        video10 = Videos.z63;

        ejercicio11 = getResources().getString(R.string.z45);
        desc11 = getResources().getString(R.string.Desc_z45);
        gif11 = Gifs.z45;
        video11 = Videos.z45;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        ejercicio13 = getResources().getString(R.string.z39);
        desc13 = getResources().getString(R.string.Desc_z39);
        gif13 = Gifs.z39;
        video13 = Videos.z39;

        ejercicio14 = getResources().getString(R.string.z75);
        desc14 = getResources().getString(R.string.Desc_z75);
        gif14 = Gifs.z75;
        video14 = Videos.z75;

        ejercicio15 = getResources().getString(R.string.z49);
        desc15 = getResources().getString(R.string.Desc_z49);
        gif15 = Gifs.z49;
        video15 = Videos.z49;

        // The name TextViews text01 to text15 receive the slots in order, so reordering the slots
        // above reorders the names shown.
        TextView textEjer01 = findViewById(R.id.text01);
        textEjer01.setText(ejercicio01);

        TextView textEjer02 = findViewById(R.id.text02);
        textEjer02.setText(ejercicio02);

        TextView textEjer03 = findViewById(R.id.text03);
        textEjer03.setText(ejercicio03);

        TextView textEjer04 = findViewById(R.id.text04);
        textEjer04.setText(ejercicio04);

        TextView textEjer05 = findViewById(R.id.text05);
        textEjer05.setText(ejercicio05);

        TextView textEjer06 = findViewById(R.id.text06);
        textEjer06.setText(ejercicio06);

        TextView textEjer07 = findViewById(R.id.text07);
        textEjer07.setText(ejercicio07);

        TextView textEjer08 = findViewById(R.id.text08);
        textEjer08.setText(ejercicio08);

        TextView textEjer09 = findViewById(R.id.text09);
        textEjer09.setText(ejercicio09);

        TextView textEjer10 = findViewById(R.id.text10);
        textEjer10.setText(ejercicio10);

        TextView textEjer11 = findViewById(R.id.text11);
        textEjer11.setText(ejercicio11);

        TextView textEjer12 = findViewById(R.id.text12);
        textEjer12.setText(ejercicio12);

        TextView textEjer13 = findViewById(R.id.text13);
        textEjer13.setText(ejercicio13);

        TextView textEjer14 = findViewById(R.id.text14);
        textEjer14.setText(ejercicio14);

        TextView textEjer15 = findViewById(R.id.text15);
        textEjer15.setText(ejercicio15);

        // Glide ties each load to this activity's lifecycle and fills the view asynchronously, so
        // the rows can appear before their animations arrive.
        GifImageView gifView01 = findViewById(R.id.gif01);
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

        // Every row shows the same count, timeSerie, because this day uses one value for all
        // fifteen exercises.
        TextView reps01 = findViewById(R.id.reps01);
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

        // Each row container is the tap target for its exercise. Its index must match the slot
        // whose values its listener sends.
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

        // Each row listener sends the exercise's name, description, gif and video under the keys
        // "titulo", "desc", "gif" and "video". The receiver reads them by key, so the keys here
        // and there must stay in step. The fields are read when the row is tapped, not when the
        // listener is created.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia04ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close icon goes through onBackPressed, so it gets the same return to the plan screen
        // as the system back action.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Builds a DialogMenu with this activity as its context; the listener keeps no reference
        // to it.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogMenu dialogMenu = new DialogMenu(Dia04ActReps.this);
            }
        });

        // Building the inner DialogInfo is enough, because its constructor lays out and shows the
        // dialog itself.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(Dia04ActReps.this);
            }
        });


        onNewIntent(getIntent());

        // The box fields are assigned here, after the row setup, and validar and doItAgain use
        // them. Neither can run earlier, because the box listeners are registered only below.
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


        // Every box, checked or unchecked, calls validar on each change. All fifteen listeners are
        // the same, so the completion rule lives only in validar.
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
     * Opens the completion dialog when the last box gets checked. It runs on every box change, so
     * each time the set goes from fourteen to fifteen checked, a new DialogFinal is created.
     */
    public void validar() {
        // The && chain stops at the first unchecked box. Example: with box 07 unchecked, boxes 08
        // to 15 are never read and nothing is shown.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            // Passing the activity as context lets the dialog start activities and load resources
            // from this screen.
            new DialogFinal(Dia04ActReps.this);
        }
    }

    /**
     * Clears all fifteen boxes so the day can be ticked through again. It is called from
     * DialogFinal's "do it again" button.
     */
    public void doItAgain() {
        // If setChecked notifies the listener, validar runs for each box here, but from the first
        // cleared box onward it finds an unchecked box and opens nothing.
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
     * Replaces the default back action: instead of only going back, it closes this screen and
     * opens the plan overview for the current level.
     */
    @Override
    public void onBackPressed() {
        // finish() only marks the activity for closing, so the context is still valid for the
        // startActivity call below.
        finish();
        // The flags are read again instead of reused from onCreate, so the level stored at the
        // time of leaving decides where the user goes.
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        boolean level1 = sp.getBoolean("level1", true);
        boolean level2 = sp.getBoolean("level2", false);
        boolean level3 = sp.getBoolean("level3", false);
        // The order matches onCreate, with level1 first: level1 opens Plan3Act, level2 opens
        // Plan6Act and level3 opens Plan9Act.
        if (level1) {
            startActivity(new Intent(Dia04ActReps.this, Plan3Act.class));
        } else if (level2) {
            startActivity(new Intent(Dia04ActReps.this, Plan6Act.class));
        } else if (level3) {
            startActivity(new Intent(Dia04ActReps.this, Plan9Act.class));
        }
    }

    // FINAL DIALOG
    public class DialogFinal {
        /**
         * Builds and shows the completion sheet in one step. It is an inner class so its buttons
         * can call the activity's doItAgain and so it can store the confetti view and shape in the
         * activity fields that rain reads.
         */
        DialogFinal(final Context context) {

            // The dialog can be cancelled, so tapping outside or pressing back dismisses it and
            // leaves every box checked.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // The size is set after setContentView so it applies to the inflated layout. Full
            // width, content height and bottom gravity make the dialog sit like a sheet along the
            // bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The title and description use the same resource ids as the main screen, taken from
            // the static fields.
            TextView tTittle = dialog.findViewById(R.id.tTittle);
            tTittle.setText(textRutina);
            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            // The breath animation starts on the trophy before the dialog is shown, so it is
            // already running when the sheet appears.
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            // Only closes the sheet; the boxes stay checked.
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Opens the cool-down screen on top without dismissing this dialog or finishing the
            // activity.
            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            // Clears the boxes first and then closes the sheet, so the list is reset when it
            // becomes visible again.
            Button DoItAgain = dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Shares the app's url_App string as plain text through the system chooser, titled
            // "Share with".
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            // These two assignments go to the activity's fields, not locals, because rain reads
            // them. They must come before the rain call below.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits 50 particles per second for 5 seconds, which is 250 particles per burst.
            final EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a 90 degree spread sends particles upward in a quarter-circle fan.
            // They start anywhere along the top edge (x from 0.0 to 1.0, y 0.0), live 2000 ms, and
            // mix thin rectangles with the logo shape.
            final Party party =
                    new PartyFactory(emitter)
                            .angle(270)
                            .spread(90)
                            .setSpeedBetween(1f, 5f)
                            .timeToLive(2000L)
                            .shapes(new Shape.Rectangle(0.2f), drawableShape)
                            .position(0.0, 0.0, 1.0, 0.0)
                            .build();

            // Each tap on the confetti view starts another burst of this prepared party, so
            // repeated taps add more bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });

            // Starts the automatic rain as the sheet opens. It depends on konfettiView and
            // drawableShape being assigned above.
            rain();

            // Shown last, after all views are filled and the listeners are attached.
            dialog.show();
        }
    }

    /**
     * Drops confetti across the whole width of the completion dialog using the shared konfettiView
     * and drawableShape. It only works after DialogFinal has assigned both.
     */
    public void rain() {
        // At 100 particles per second for 5 seconds, this is 500 particles, twice the tap burst.
        final EmitterConfig emitterRain = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with a 360 degree spread lets particles leave in any direction from along the
        // top edge, at speeds between 0 and 15, using squares, circles and the logo in four fixed
        // colors.
        konfettiView.start(
                new PartyFactory(emitterRain)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    // INSTRUCCIONES DEL DIA
    public class DialogInfo {
        /**
         * Builds and shows the day summary: day number, plan, routine, description, the level's
         * count and rest values, and the reps coach image.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The local TextViews reuse the names of the static fields, so the static ints are
            // reached through Dia04ActReps here. textDia is the only one without that conflict in
            // this dialog.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia04ActReps.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia04ActReps.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia04ActReps.textDesc);
            // Both values are the strings chosen by level in onCreate. Example: level3 shows "30"
            // here and "60" for the rest.
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView tittle_time_reps = dialog.findViewById(R.id.tittle_time_reps);
            // Replaces the layout's default heading for the time field with the reps hint, because
            // this screen counts repetitions.
            tittle_time_reps.setText(R.string.hint_reps);

            ImageView coach = dialog.findViewById(R.id.ImgCoach);
            coach.setImageResource(R.drawable.ic_coach_reps);

            // Only dismisses; no activity state changes.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown only after every field is filled, so the dialog never appears with empty
            // values.
            dialog.show();
        }
    }

}
