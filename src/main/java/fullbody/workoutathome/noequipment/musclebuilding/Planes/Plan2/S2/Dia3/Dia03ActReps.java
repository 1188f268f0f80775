/*
 * Shows one fixed day of a repetition-based workout plan. onCreate fills static fields with
 * fifteen exercises (name, description, GIF, video), sets a rep value and a rest value from the
 * level flags in the "Plan2" preferences, and binds all of it to the layout. Tapping an exercise
 * row opens DetailActCls with that exercise's data. Every one of the fifteen circle check boxes
 * calls validar, which opens DialogFinal once all of them are checked. DialogFinal stores the
 * confetti view and logo shape in instance fields and then calls rain, which depends on them. Back
 * navigation finishes this screen and opens the plan screen that matches the stored level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class Dia03ActReps extends AppCompatActivity {

    /**
     * Static, so DialogInfo, DialogFinal and any other code see the values written by the most
     * recent onCreate of any instance of this screen; every onCreate rewrites them before the
     * dialogs can read them.
     */
    public static String nDia;
    public static int textPlanes;

    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    /**
     * Kept as text because they go straight into TextView.setText. timeSerie fills every reps
     * label and the info dialog's exercise value; timePause is shown only as the info dialog's
     * rest value.
     */
    public static String timeSerie;
    public static String timePause;
    public static int textCoach;
    public static int imagenFondo;

    /**
     * Completion markers for the fifteen rows. They are assigned late in onCreate, and validar and
     * doItAgain read all fifteen, so neither method may run before onCreate has reached those
     * assignments.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Index n in each of these four groups describes the same exercise; the click handler for row
     * n sends all four values as extras.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Both stay null until the first DialogFinal assigns them. rain reads both, so it only works
     * after that assignment. Each later DialogFinal overwrites them with its own view and shape.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;
    /**
     * onBackPressed opens the preferences again instead of relying on this field, so it reads the
     * level as stored at the moment of the back press.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // Day-specific values. The dialogs read these statics later, so they must be set before
        // any dialog can open.
        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.Back_Arms_Abs;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_04;

        // The background image comes from the static imagenFondo set just above.
        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);


        TextView tituloRutina = findViewById(R.id.titulo);
        tituloRutina.setText(textRutina);

        TextView descRutina = findViewById(R.id.desc);
        descRutina.setText(textDesc);

        TextView tDia = findViewById(R.id.textDia);
        // The day label shows the nDia string, not the textDia resource.
        tDia.setText(nDia);

        // Each flag is wrapped in a one-element array, but only element 0 is read. The first true
        // flag wins, in the order level1, level2, level3. level1 defaults to true, so with no
        // stored keys the values are 20 and 80. With level1 stored false and level2 true they are
        // 25 and 70. If all three are false, neither field is assigned here and both keep whatever
        // the static already held.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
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

        // Each block takes a localized name and description from resources and the GIF and video
        // strings from the static Gifs and Videos fields. The order of these blocks decides which
        // exercise appears in which numbered row.
        ejercicio01 = getResources().getString(R.string.z18);
        desc01 = getResources().getString(R.string.Desc_z18);
        gif01 = Gifs.z18;
        video01 = Videos.z18;

        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34;
        video02 = Videos.z34;

        ejercicio03 = getResources().getString(R.string.z59);
        desc03 = getResources().getString(R.string.Desc_z59);
        gif03 = Gifs.z59;
        video03 = Videos.z59;

        ejercicio04 = getResources().getString(R.string.z86);
        desc04 = getResources().getString(R.string.Desc_z86);
        gif04 = Gifs.z86;
        video04 = Videos.z86;

        ejercicio05 = getResources().getString(R.string.z100);
        desc05 = getResources().getString(R.string.Desc_z100);
        gif05 = Gifs.z100;
        video05 = Videos.z100;

        ejercicio06 = getResources().getString(R.string.z07);
        desc06 = getResources().getString(R.string.Desc_z07);
        gif06 = Gifs.z07;
        video06 = Videos.z07;

        ejercicio07 = getResources().getString(R.string.z32);
        desc07 = getResources().getString(R.string.Desc_z32);
        gif07 = Gifs.z32;
        video07 = Videos.z32;

        ejercicio08 = getResources().getString(R.string.z52);
        desc08 = getResources().getString(R.string.Desc_z52);
        gif08 = Gifs.z52;
        video08 = Videos.z52;

        ejercicio09 = getResources().getString(R.string.z57);
        desc09 = getResources().getString(R.string.Desc_z57);
        gif09 = Gifs.z57;
        video09 = Videos.z57;

        ejercicio10 = getResources().getString(R.string.z99);
        desc10 = getResources().getString(R.string.Desc_z99);
        gif10 = Gifs.z99;
        video10 = Videos.z99;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z23);
        desc12 = getResources().getString(R.string.Desc_z23);
        gif12 = Gifs.z23;
        video12 = Videos.z23;

        ejercicio13 = getResources().getString(R.string.z28);
        desc13 = getResources().getString(R.string.Desc_z28);
        gif13 = Gifs.z28;
        video13 = Videos.z28;

        ejercicio14 = getResources().getString(R.string.z56);
        desc14 = getResources().getString(R.string.Desc_z56);
        gif14 = Gifs.z56;
        video14 = Videos.z56;

        ejercicio15 = getResources().getString(R.string.z75);
        desc15 = getResources().getString(R.string.Desc_z75);
        gif15 = Gifs.z75;
        video15 = Videos.z75;

        // Row n's name label gets ejercicio n; the view ids text01 to text15 must exist in
        // activity_clase_planes_reps.
        TextView ejercicioText01 = findViewById(R.id.text01);
        ejercicioText01.setText(ejercicio01);
        TextView ejercicioText02 = findViewById(R.id.text02);
        ejercicioText02.setText(ejercicio02);
        TextView ejercicioText03 = findViewById(R.id.text03);
        ejercicioText03.setText(ejercicio03);
        TextView ejercicioText04 = findViewById(R.id.text04);
        ejercicioText04.setText(ejercicio04);
        TextView ejercicioText05 = findViewById(R.id.text05);
        ejercicioText05.setText(ejercicio05);
        TextView ejercicioText06 = findViewById(R.id.text06);
        ejercicioText06.setText(ejercicio06);
        TextView ejercicioText07 = findViewById(R.id.text07);
        ejercicioText07.setText(ejercicio07);
        TextView ejercicioText08 = findViewById(R.id.text08);
        ejercicioText08.setText(ejercicio08);
        TextView ejercicioText09 = findViewById(R.id.text09);
        ejercicioText09.setText(ejercicio09);
        TextView ejercicioText10 = findViewById(R.id.text10);
        ejercicioText10.setText(ejercicio10);
        TextView ejercicioText11 = findViewById(R.id.text11);
        ejercicioText11.setText(ejercicio11);
        TextView ejercicioText12 = findViewById(R.id.text12);
        ejercicioText12.setText(ejercicio12);
        TextView ejercicioText13 = findViewById(R.id.text13);
        ejercicioText13.setText(ejercicio13);
        TextView ejercicioText14 = findViewById(R.id.text14);
        ejercicioText14.setText(ejercicio14);
        TextView ejercicioText15 = findViewById(R.id.text15);
        ejercicioText15.setText(ejercicio15);

        // Glide loads each GIF string asynchronously and ties the request to this activity's
        // lifecycle, so pending loads stop when the activity is destroyed.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);


        // Every row shows the same timeSerie value; there is no per-exercise count.
        TextView textTime1 = findViewById(R.id.reps01);
        textTime1.setText(timeSerie);
        TextView textTime2 = findViewById(R.id.reps02);
        textTime2.setText(timeSerie);
        TextView textTime3 = findViewById(R.id.reps03);
        textTime3.setText(timeSerie);
        TextView textTime4 = findViewById(R.id.reps04);
        textTime4.setText(timeSerie);
        TextView textTime5 = findViewById(R.id.reps05);
        textTime5.setText(timeSerie);
        TextView textTime6 = findViewById(R.id.reps06);
        textTime6.setText(timeSerie);
        TextView textTime7 = findViewById(R.id.reps07);
        textTime7.setText(timeSerie);
        TextView textTime8 = findViewById(R.id.reps08);
        textTime8.setText(timeSerie);
        TextView textTime9 = findViewById(R.id.reps09);
        textTime9.setText(timeSerie);
        TextView textTime10 = findViewById(R.id.reps10);
        textTime10.setText(timeSerie);
        TextView textTime11 = findViewById(R.id.reps11);
        textTime11.setText(timeSerie);
        TextView textTime12 = findViewById(R.id.reps12);
        textTime12.setText(timeSerie);
        TextView textTime13 = findViewById(R.id.reps13);
        textTime13.setText(timeSerie);
        TextView textTime14 = findViewById(R.id.reps14);
        textTime14.setText(timeSerie);
        TextView textTime15 = findViewById(R.id.reps15);
        textTime15.setText(timeSerie);


        // These are the tappable row containers; the click handlers below are attached to them
        // rather than to the text or GIF views.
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


        // Each handler reads the static fields when it is tapped, not when it is attached, so it
        // sends whatever the statics hold at that moment. The extra keys titulo, desc, gif and
        // video must match the keys DetailActCls reads.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // The last row. All fifteen handlers differ only in which index of the four static groups
        // they send.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia03ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Routes through onBackPressed, so the close icon takes the same level-based path as the
        // system back key.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The DialogMenu is built with this activity as its context, and the created object is not
        // kept.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia03ActReps.this);
            }
        });

        // DialogInfo builds and shows its dialog in its constructor, so creating it is enough.
        // Each tap creates a new dialog.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(Dia03ActReps.this);
            }
        });

        // Passes the launching intent to the inherited onNewIntent, which this class does not
        // override. It runs before the check boxes are assigned below.
        onNewIntent(getIntent());

        // The casts assume the layout declares these ids as CircleCheckBox views.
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
        // Each listener ignores isChecked and calls validar, which rechecks all fifteen boxes, so
        // the completion rule is kept in one place.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();

            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * Replaces the default back handling entirely; super.onBackPressed is never called. finish
     * only marks the activity to close, so the code after it still runs and starts the next
     * screen. The level order and defaults match onCreate: with no stored keys, Plan2Act opens. If
     * all three flags are false, no screen is started and the activity just finishes.
     */
    @Override
    public void onBackPressed() {
        finish();
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        if (level1[0]) {
            Intent intent = new Intent(this, Plan2Act.class);
            startActivity(intent);
        } else if (level2[0]) {
            Intent intent8 = new Intent(this, Plan5Act.class);
            startActivity(intent8);
        } else if (level3[0]) {
            Intent intent8 = new Intent(this, Plan8Act.class);
            startActivity(intent8);
        }
    }

    /**
     * Inner, non-static class, so it can reach the outer statics. All of its work happens in the
     * constructor, which builds, fills and shows a full-width dialog anchored to the bottom of the
     * screen.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            Dialog dialog = new Dialog(context);
            // Must come before setContentView; the platform rejects window feature requests once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible behind
            // the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width and height are set after setContentView; the width spans the screen and the
            // height wraps the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The dialog uses the DialogAnimation style for its window transitions.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia_d = dialog.findViewById(R.id.textDia);
            // nDia is a String, while textPlanes, textRutina and textDesc are resource ids. Those
            // three therefore use the setText(int) overload, which looks up the string resource.
            textDia_d.setText(nDia);
            TextView textPlanes_d = dialog.findViewById(R.id.textPlanes);
            textPlanes_d.setText(textPlanes);
            TextView textRutina_d = dialog.findViewById(R.id.textRutina);
            textRutina_d.setText(textRutina);
            TextView textDesc_d = dialog.findViewById(R.id.textDesc);
            textDesc_d.setText(textDesc);
            TextView textTimeEx_d = dialog.findViewById(R.id.textTimeEx);
            textTimeEx_d.setText(timeSerie);
            TextView textTimeRest_d = dialog.findViewById(R.id.textTimeRest);
            textTimeRest_d.setText(timePause);
            TextView tittle_time_reps_d = dialog.findViewById(R.id.tittle_time_reps);
            // Overrides the label in the shared info layout so the exercise value reads as
            // repetitions, and the coach icon below is the reps variant.
            tittle_time_reps_d.setText(R.string.hint_reps);
            ImageView imgcoach = dialog.findViewById(R.id.ImgCoach);
            imgcoach.setImageResource(R.drawable.ic_coach_reps);

            // Setting cancelable to true also lets back or an outside tap close the dialog; this
            // button is one more way to dismiss it.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }

    }

    /**
     * Completion dialog, built and shown in its constructor. It also writes the outer konfettiView
     * and drawableShape fields, which rain then uses.
     */
    public class DialogFinal {
        DialogFinal(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tittle = dialog.findViewById(R.id.tTittle);
            // The title and description repeat the day's routine strings from the statics set in
            // onCreate.
            tittle.setText(textRutina);
            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The breathing animation starts before the dialog is shown and keeps running while it
            // is visible.
            trofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));
            // Only dismisses the dialog. The boxes stay checked, so validar will not reopen the
            // dialog until a box changes and the set becomes complete again.
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Starts CoolDownAct without dismissing the dialog, so the dialog is still open on
            // return.
            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            // Clears all boxes first and then closes the dialog, leaving the list ready for
            // another round.
            Button DoItAgain = dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });
            // Sends the app link text from R.string.url_App through the system chooser as plain
            // text.
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });


            // The app logo becomes a confetti shape; the second argument is the library's tint
            // flag. The same shape is used by both the tap burst and rain.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            // konfettiView comes from the dialog's layout, not from the activity's layout.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);


            // burst along the top edge, started by tapping the confetti view
            EmitterConfig emitterConfig = new Emitter(5, java.util.concurrent.TimeUnit.SECONDS).perSecond(50);
            // Emits 50 particles per second for 5 seconds, about 250 in all, each living 2000 ms.
            // The relative position from (0,0) to (1,0) spans the full width of the view. The
            // Party is built once per dialog and reused on every tap.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap starts the same Party again on this dialog's view.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });


            // Must follow the assignments of drawableShape and konfettiView above, because rain
            // reads both fields.
            rain();


            // Shown last, after the content, listeners and confetti are set up; rain has already
            // started by then.
            dialog.show();

        }

    }

    /**
     * Unchecks all fifteen boxes. If the library fires the listeners for these calls, each validar
     * call sees an unchecked box and opens nothing.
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

    /**
     * Emits 100 particles per second for 5 seconds, about 500 in all, from anywhere along the top
     * edge. Speeds range from 0 to 15, and the 360-degree spread sends particles in every
     * direction. Squares, circles and the logo shape are mixed, using four fixed colors. It needs
     * the fields set by DialogFinal; if called before the first DialogFinal, konfettiView is null
     * and the call throws NullPointerException.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, java.util.concurrent.TimeUnit.SECONDS).perSecond(100);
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
     * Opens the completion dialog only when all fifteen boxes are checked; && stops at the first
     * unchecked box. A new DialogFinal opens each time the set becomes complete. For example,
     * unchecking row 7 and checking it again opens a second dialog.
     */
    public void validar() {

        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            new DialogFinal(this);
        }
    }

}
