/*
 * Builds a portrait checklist screen for a fixed fifteen-exercise rep routine and celebrates when
 * every exercise is ticked off. onCreate chooses a rep count and rest time from the "Workout"
 * preferences, fills public static fields with each exercise's name, description, gif and video,
 * and copies them into fifteen rows. Tapping a row opens DetailActCls with that row's data, and
 * each checkbox change runs validar. Once all fifteen boxes are checked, validar opens
 * DialogFinal, which shares the static title fields and the konfetti fields with rain().
 * DialogInfo reads the same static title, rep and rest fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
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
 * Activity whose views and static fields are all set up in onCreate. validar, doItAgain and both
 * dialogs assume onCreate has already run, because they read the checkbox fields and the static
 * strings it assigns.
 */
public class M7_3ActivityReps extends AppCompatActivity {

    /**
     * Exercise names by row position 01 to 15. They are static, so each onCreate overwrites them
     * for every instance, and the row click listeners read them when the click happens, not when
     * the listener is made.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Video references passed to DetailActCls under the "video" key. desc and gif fields follow
     * the same 01 to 15 row numbering.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Reps per exercise and rest time as display strings. They are only assigned when a level flag
     * is true, so otherwise they keep whatever an earlier onCreate left, or null if none ever set
     * them.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids rather than text: a drawable for the header image and two string ids that
     * TextView.setText(int) resolves. Both dialogs reuse textTitulo and textDesc.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Completion checkboxes, one per exercise row. They stay null until onCreate looks them up
     * near its end.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    SharedPreferences sp;
    /**
     * Set when DialogFinal is built and then read by rain(), so rain must not run before a
     * DialogFinal has assigned them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is only ever shown in portrait, so rotation never recreates this activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // Resource ids fixed for this routine; later lines and both dialogs use these statics
        // instead of the literal ids.
        imagenFondo = R.drawable.clases_06;
        textTitulo = R.string.musculo_13;
        textDesc = R.string.Desc_PorMusculo_30;

        ImageView imageview = (ImageView) findViewById(R.id.image);
        imageview.setImageResource(imagenFondo);
        TextView textTitulo1 = (TextView) findViewById(R.id.titulo);
        textTitulo1.setText(textTitulo);
        TextView textDesc2 = (TextView) findViewById(R.id.desc);
        textDesc2.setText(textDesc);

        // Private preferences file "Workout" holds three independent level flags, each defaulting
        // to false when missing.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first true flag wins in the order level1, level2, level3. For example, if level1 and
        // level3 are both true, the values are "20" reps and "70" rest. If none is true, both
        // statics are left unchanged.
        if (level1[0]) {
            timeSerie = "20";
            timePause = "70";
        } else if (level2[0]) {
            timeSerie = "25";
            timePause = "60";
        } else if (level3[0]) {
            timeSerie = "30";
            timePause = "50";
        }

        // Row content is filled in slot by slot. Slot 1 is the z37 exercise, and each slot takes
        // its name and description from string resources and its gif and video from Gifs and
        // Videos under the same identifier.
        ejercicio01 = getResources().getString(R.string.z37);
        desc01 = getResources().getString(R.string.Desc_z37);
        gif01 = Gifs.z37;
        video01 = Videos.z37;

        ejercicio02 = getResources().getString(R.string.z91);
        desc02 = getResources().getString(R.string.Desc_z91);
        gif02 = Gifs.z91;
        video02 = Videos.z91;

        ejercicio03 = getResources().getString(R.string.z55);
        desc03 = getResources().getString(R.string.Desc_z55);
        gif03 = Gifs.z55;
        video03 = Videos.z55;

        // The three exercises z37, z91, z55 repeat in that order. Slots 4, 7, 10 and 13 repeat
        // slot 1, so the fifteen rows are five rounds of the same three exercises.
        ejercicio04 = getResources().getString(R.string.z37);
        desc04 = getResources().getString(R.string.Desc_z37);
        gif04 = Gifs.z37;
        video04 = Videos.z37;

        ejercicio05 = getResources().getString(R.string.z91);
        desc05 = getResources().getString(R.string.Desc_z91);
        gif05 = Gifs.z91;
        video05 = Videos.z91;

        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        ejercicio07 = getResources().getString(R.string.z37);
        desc07 = getResources().getString(R.string.Desc_z37);
        gif07 = Gifs.z37;
        video07 = Videos.z37;

        ejercicio08 = getResources().getString(R.string.z91);
        desc08 = getResources().getString(R.string.Desc_z91);
        gif08 = Gifs.z91;
        video08 = Videos.z91;

        ejercicio09 = getResources().getString(R.string.z55);
        desc09 = getResources().getString(R.string.Desc_z55);
        gif09 = Gifs.z55;
        video09 = Videos.z55;

        ejercicio10 = getResources().getString(R.string.z37);
        desc10 = getResources().getString(R.string.Desc_z37);
        gif10 = Gifs.z37;
        video10 = Videos.z37;

        ejercicio11 = getResources().getString(R.string.z91);
        desc11 = getResources().getString(R.string.Desc_z91);
        gif11 = Gifs.z91;
        video11 = Videos.z91;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        ejercicio13 = getResources().getString(R.string.z37);
        desc13 = getResources().getString(R.string.Desc_z37);
        gif13 = Gifs.z37;
        video13 = Videos.z37;

        ejercicio14 = getResources().getString(R.string.z91);
        desc14 = getResources().getString(R.string.Desc_z91);
        gif14 = Gifs.z91;
        video14 = Videos.z91;

        ejercicio15 = getResources().getString(R.string.z55);
        desc15 = getResources().getString(R.string.Desc_z55);
        gif15 = Gifs.z55;
        video15 = Videos.z55;

        // Each label is found by its numbered id and shown the name for that slot. The id number
        // must match the field number, or the label and its click details would disagree.
        TextView text1 = (TextView) findViewById(R.id.text01);
        text1.setText(ejercicio01);
        TextView text2 = (TextView) findViewById(R.id.text02);
        text2.setText(ejercicio02);
        TextView text3 = (TextView) findViewById(R.id.text03);
        text3.setText(ejercicio03);
        TextView text4 = (TextView) findViewById(R.id.text04);
        text4.setText(ejercicio04);
        TextView text5 = (TextView) findViewById(R.id.text05);
        text5.setText(ejercicio05);
        TextView text6 = (TextView) findViewById(R.id.text06);
        text6.setText(ejercicio06);
        TextView text7 = (TextView) findViewById(R.id.text07);
        text7.setText(ejercicio07);
        TextView text8 = (TextView) findViewById(R.id.text08);
        text8.setText(ejercicio08);
        TextView text9 = (TextView) findViewById(R.id.text09);
        text9.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each slot's gif reference into the matching GifImageView asynchronously,
        // tied to this activity's lifecycle.
        GifImageView gifView1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView1);
        GifImageView gifView2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView2);
        GifImageView gifView3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView3);
        GifImageView gifView4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView4);
        GifImageView gifView5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView5);
        GifImageView gifView6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView6);
        GifImageView gifView7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView7);
        GifImageView gifView8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView8);
        GifImageView gifView9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView9);
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same rep count from timeSerie. No per-exercise value exists, so
        // changing the level changes all fifteen rows together.
        TextView tvttime1 = (TextView) findViewById(R.id.reps01);
        tvttime1.setText(timeSerie);
        TextView tvttime2 = (TextView) findViewById(R.id.reps02);
        tvttime2.setText(timeSerie);
        TextView tvttime3 = (TextView) findViewById(R.id.reps03);
        tvttime3.setText(timeSerie);
        TextView tvttime4 = (TextView) findViewById(R.id.reps04);
        tvttime4.setText(timeSerie);
        TextView tvttime5 = (TextView) findViewById(R.id.reps05);
        tvttime5.setText(timeSerie);
        TextView tvttime6 = (TextView) findViewById(R.id.reps06);
        tvttime6.setText(timeSerie);
        TextView tvttime7 = (TextView) findViewById(R.id.reps07);
        tvttime7.setText(timeSerie);
        TextView tvttime8 = (TextView) findViewById(R.id.reps08);
        tvttime8.setText(timeSerie);
        TextView tvttime9 = (TextView) findViewById(R.id.reps09);
        tvttime9.setText(timeSerie);
        TextView tvttime10 = (TextView) findViewById(R.id.reps10);
        tvttime10.setText(timeSerie);
        TextView tvttime11 = (TextView) findViewById(R.id.reps11);
        tvttime11.setText(timeSerie);
        TextView tvttime12 = (TextView) findViewById(R.id.reps12);
        tvttime12.setText(timeSerie);
        TextView tvttime13 = (TextView) findViewById(R.id.reps13);
        tvttime13.setText(timeSerie);
        TextView tvttime14 = (TextView) findViewById(R.id.reps14);
        tvttime14.setText(timeSerie);
        TextView tvttime15 = (TextView) findViewById(R.id.reps15);
        tvttime15.setText(timeSerie);

        // The whole row layout is the tap target for opening exercise details, not just the label
        // or the gif.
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

        // Each row listener starts DetailActCls with extras "titulo", "desc", "gif" and "video"
        // taken from the statics of the same number. The receiving activity depends on these four
        // key names.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M7_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Close goes through onBackPressed, so it also ends on M7HomeActivity instead of simply
        // finishing.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // DialogMenu is built with this activity as its context. Its constructor is called only
        // for its effect, and the object is not kept.
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(M7_3ActivityReps.this);
            }
        });
        // Like DialogFinal, the DialogInfo constructor shows its dialog right away, so creating it
        // is enough.
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogInfo(M7_3ActivityReps.this);
            }
        });
        // Passes the launch intent through onNewIntent. This class does not override that method,
        // so the inherited handling runs.
        onNewIntent(getIntent());

        // The checkboxes are looked up only here, after the click handlers are set. validar and
        // doItAgain must not be reached before these assignments.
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

        // Every checkbox uses the same callback and ignores isChecked. Any change, checking or
        // unchecking, runs the all-checked test again.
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
     * Shows the completion dialog when all fifteen boxes are checked and does nothing otherwise.
     * Because it runs on every change, checking the last box opens the dialog, and unchecking and
     * rechecking any box later opens it again.
     */
    public void validar() {
        // Short-circuit AND: the first unchecked box ends the test. With fourteen boxes checked
        // and box 7 unchecked, the result is false and no dialog appears.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            new DialogFinal(M7_3ActivityReps.this);
        }
    }

    /**
     * Clears all fifteen boxes for another round. If setChecked fires the listener, validar finds
     * checkBox01 unchecked after the first call and shows nothing, so resetting never reopens
     * DialogFinal.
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
     * Back does not return to whatever screen came before. It finishes this activity and always
     * opens a fresh M7HomeActivity.
     */
    @Override
    public void onBackPressed() {
        finish();
        // finish() runs first, but the new activity still starts because finish only marks this
        // one for removal once the current callback returns.
        Intent intent = new Intent(M7_3ActivityReps.this, M7HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Completion dialog. Its constructor builds, wires and shows everything at once, and it writes
     * the outer konfettiView and drawableShape fields that rain() needs.
     */
    public class DialogFinal {
        DialogFinal(Context context) {

            // Same window setup as DialogInfo: no title bar, transparent background so the
            // layout's own shape shows, full width, content height, pinned to the bottom with the
            // DialogAnimation style.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or an outside tap dismisses it without resetting the checkboxes.
            // Only DoItAgain clears them.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Repeats the routine title and description through the static resource ids set in
            // onCreate.
            TextView tTittle = (TextView) dialog.findViewById(R.id.tTittle);
            tTittle.setText(textTitulo);
            TextView tDesc = (TextView) dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            // Starts the breath animation on the trophy image as soon as the dialog is built.
            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Opens CoolDownAct through the dialog's context without dismissing the dialog, so the
            // dialog is still there when the user comes back.
            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            // Resets all fifteen checkboxes and then closes the dialog, leaving the routine ready
            // to start again.
            Button DoAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            DoAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItAgain();
                    dialog.dismiss();
                }
            });
            // Shares the R.string.url_App text as plain text through the system chooser titled
            // "Share with".
            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Gets the text through the dialog's context resources. That context is this
                    // activity, passed in by validar.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // Turns the logo drawable into a confetti shape and stores it in the outer field, so
            // the tap burst here and rain() both mix it in with the plain shapes.
            Drawable drawable;
            drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            // Kept in the outer field because rain() starts its burst on this same view, from
            // outside this constructor.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits for 5 seconds at 50 particles per second, about 250 particles for each tap.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // The spread of 90 degrees fans particles around the 270-degree angle. The four
            // position values place the emitter along the top edge from relative x 0.0 to 1.0 at y
            // 0.0. Each particle lives 2000 ms and moves at speed 1 to 5.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts a new burst of the prebuilt party. Repeated
            // taps add more bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });
            // rain() runs before show(), and only after konfettiView and drawableShape are
            // assigned above. Calling it earlier would use fields a DialogFinal has not set yet.
            rain();
            dialog.show();
        }
    }

    /**
     * Info sheet built and shown from its constructor. It shows the routine title, description,
     * rep count and rest time from the statics, and one button that only dismisses it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tTittle = (TextView) dialog.findViewById(R.id.textRutina);
            tTittle.setText(textTitulo);
            TextView tDesc = (TextView) dialog.findViewById(R.id.textDesc);
            tDesc.setText(textDesc);
            // timeSerie fills the exercise field and timePause fills the rest field. Both show
            // whatever the level selection in onCreate left, for example "25" and "60" when level2
            // was the first true flag.
            TextView tTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            tTimeEx.setText(timeSerie);
            TextView tTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            tTimeRest.setText(timePause);
            // Sets the coach line to the espacio string, the title to the reps hint and the icon
            // to the reps coach image, so the shared info layout reads as a rep-based routine.
            TextView tCoach = (TextView) dialog.findViewById(R.id.textCoach);
            tCoach.setText(R.string.espacio);
            TextView tTime_reps = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            tTime_reps.setText(R.string.hint_reps);
            ImageView tImgCoach = (ImageView) dialog.findViewById(R.id.ImgCoach);
            tImgCoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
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
     * Starts the automatic celebration burst on the konfetti view stored by DialogFinal. The view
     * and the logo shape must be assigned before this is called.
     */
    public void rain() {
        // Runs 5 seconds at 100 particles per second, about 500 particles, twice the rate of the
        // tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with a 360-degree spread sends particles in every direction from a line across
        // the top edge (relative x 0.0 to 1.0 at y 0.0). It mixes squares, circles and the logo
        // shape in four fixed colors, at speed 0 to 15.
        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(
                        0xfce18a,
                        0xff726d,
                        0xf4306d,
                        0xb48def
                ))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }
}
