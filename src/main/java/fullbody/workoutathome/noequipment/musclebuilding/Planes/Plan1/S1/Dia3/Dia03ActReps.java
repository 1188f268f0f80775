/*
 * Builds a screen listing fifteen exercises that share one repetition count and one rest value,
 * both chosen from level flags stored in the "Plan1" preferences, and lets the user tick each
 * exercise off. onCreate fills the public static fields with resource text, gif strings and video
 * strings. It then wires each row to open DetailActCls with those four values, and wires each
 * check box to validar. Once all fifteen boxes are checked, validar opens DialogFinal, which
 * stores the confetti view and shape in instance fields that rain then reads; its repeat button
 * clears the boxes through doItAgain. Leaving the screen, by back or the close icon, finishes it
 * and opens one of three plan screens picked by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3;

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
 * Every value shown is kept in public static fields, so the values belong to the process rather
 * than to one activity instance, and each new instance overwrites them in onCreate. The check
 * boxes and confetti fields are per instance.
 */
public class Dia03ActReps extends AppCompatActivity {

    /**
     * Assigned in onCreate after the layout is set. validar and doItAgain read all fifteen, so
     * neither may run before those assignments or it throws NullPointerException.
     */
    CircleCheckBox checkBox01, checkBox02,  checkBox03,  checkBox04,  checkBox05,
            checkBox06,  checkBox07,  checkBox08,  checkBox09,  checkBox10,
            checkBox11,  checkBox12,  checkBox13,  checkBox14,  checkBox15;

    /**
     * Video strings per exercise, passed unchanged as the "video" extra. Index NN pairs with
     * ejercicioNN, descNN and gifNN.
     */
    public static String
            video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * nDia is the day shown in both the header and DialogInfo. timeSerie and timePause hold the
     * level's repetition count and rest value as text, chosen in onCreate.
     */
    public static String nDia, timeSerie, timePause;

    /**
     * These hold string and drawable resource IDs, not text. TextView.setText(int) and
     * setImageResource resolve them when they are shown.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;

    /**
     * Exercise names read from resources on each onCreate, so they follow the current locale. Each
     * name is also sent as the "titulo" extra.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    /**
     * Gif strings handed to Glide for each row's preview and sent as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    /**
     * Handle on the "Plan1" preferences, read for the level flags in onCreate and again in
     * onBackPressed.
     */
    SharedPreferences sp;

    /**
     * Both are set inside DialogFinal and read by rain. They stay null until the first DialogFinal
     * is built, so rain must not be called before that.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout has to be set before the findViewById calls below, which would otherwise
        // return null and crash on the first setText.
        setContentView(R.layout.activity_clase_planes_reps);

        // These header values are written before any view reads them. DialogInfo and DialogFinal
        // read the same statics later.
        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_01_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_01;
        imagenFondo = R.drawable.clases_11;

        ImageView imgfondo = findViewById(R.id.image);
        imgfondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView extra = findViewById(R.id.desc);
        extra.setText(textDesc);

        // The day number is a String, so setText shows it as literal text, whereas titulo and desc
        // above receive int resource IDs.
        TextView diaE = findViewById(R.id.textDia);
        diaE.setText(nDia);

        // The selected level decides repetitions and rest time
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        // The defaults make level 1 apply when nothing was stored. Each one-element array is only
        // read through index 0 here.
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The flags are checked in order, so the first true one wins. With level1=false and
        // level2=true the values become "25" and "70"; with level1 and level3 both true, level1's
        // "20" and "80" win. If all three are false, no branch runs and timeSerie and timePause
        // keep whatever the static fields last held, which is null in a fresh process.
        if(level1[0]) {
            timeSerie = "20";
            timePause = "80";
        }

        else if(level2[0]) {
            timeSerie = "25";
            timePause = "70";
        }

        else if(level3[0]) {
            timeSerie = "30";
            timePause = "60";
        }

        // Each block pairs one resource name and its description with the gif and video strings
        // from Gifs and Videos under the same key. The four values at each index must stay
        // aligned, because that index's row listener sends all four together.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = getResources().getString(R.string.z23);
        desc03 = getResources().getString(R.string.Desc_z23);
        gif03 = Gifs.z23;
        video03 = Videos.z23;

        ejercicio04 = getResources().getString(R.string.z33);
        desc04 = getResources().getString(R.string.Desc_z33);
        gif04 = Gifs.z33;
        video04 = Videos.z33;

        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;

        ejercicio06 = getResources().getString(R.string.z43);
        desc06 = getResources().getString(R.string.Desc_z43);
        gif06 = Gifs.z43;
        video06 = Videos.z43;

        ejercicio07 = getResources().getString(R.string.z45);
        desc07 = getResources().getString(R.string.Desc_z45);
        gif07 = Gifs.z45;
        video07 = Videos.z45;

        ejercicio08 = getResources().getString(R.string.z52);
        desc08 = getResources().getString(R.string.Desc_z52);
        gif08 = Gifs.z52;
        video08 = Videos.z52;

        ejercicio09 = getResources().getString(R.string.z60);
        desc09 = getResources().getString(R.string.Desc_z60);
        gif09 = Gifs.z60;
        video09 = Videos.z60;

        ejercicio10 = getResources().getString(R.string.z61);
        desc10 = getResources().getString(R.string.Desc_z61);
        gif10 = Gifs.z61;
        video10 = Videos.z61;

        ejercicio11 = getResources().getString(R.string.z65);
        desc11 = getResources().getString(R.string.Desc_z65);
        gif11 = Gifs.z65;
        video11 = Videos.z65;

        ejercicio12 = getResources().getString(R.string.z70);
        desc12 = getResources().getString(R.string.Desc_z70);
        gif12 = Gifs.z70;
        video12 = Videos.z70;

        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z80);
        desc14 = getResources().getString(R.string.Desc_z80);
        gif14 = Gifs.z80;
        video14 = Videos.z80;

        ejercicio15 = getResources().getString(R.string.z95);
        desc15 = getResources().getString(R.string.Desc_z95);
        gif15 = Gifs.z95;
        video15 = Videos.z95;

        // The row texts come from the fields just filled, so this must follow the assignments
        // above.
        TextView text01 = findViewById(R.id.text01);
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

        // Glide loads each gif string asynchronously and ties the request to this activity's
        // lifecycle, so onCreate does not wait for the images.
        GifImageView imgGif01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imgGif01);

        GifImageView imgGif02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imgGif02);

        GifImageView imgGif03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imgGif03);

        GifImageView imgGif04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imgGif04);

        GifImageView imgGif05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imgGif05);

        GifImageView imgGif06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imgGif06);

        GifImageView imgGif07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imgGif07);

        GifImageView imgGif08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imgGif08);

        GifImageView imgGif09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imgGif09);

        GifImageView imgGif10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imgGif10);

        GifImageView imgGif11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imgGif11);

        GifImageView imgGif12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imgGif12);

        GifImageView imgGif13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imgGif13);

        GifImageView imgGif14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imgGif14);

        GifImageView imgGif15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imgGif15);

        // All fifteen rows show the same timeSerie value; at level 2, for example, each one reads
        // "25".
        TextView tS01 = findViewById(R.id.reps01);
        tS01.setText(timeSerie);

        TextView tS02 = findViewById(R.id.reps02);
        tS02.setText(timeSerie);

        TextView tS03 = findViewById(R.id.reps03);
        tS03.setText(timeSerie);

        TextView tS04 = findViewById(R.id.reps04);
        tS04.setText(timeSerie);

        TextView tS05 = findViewById(R.id.reps05);
        tS05.setText(timeSerie);

        TextView tS06 = findViewById(R.id.reps06);
        tS06.setText(timeSerie);

        TextView tS07 = findViewById(R.id.reps07);
        tS07.setText(timeSerie);

        TextView tS08 = findViewById(R.id.reps08);
        tS08.setText(timeSerie);

        TextView tS09 = findViewById(R.id.reps09);
        tS09.setText(timeSerie);

        TextView tS10 = findViewById(R.id.reps10);
        tS10.setText(timeSerie);

        TextView tS11 = findViewById(R.id.reps11);
        tS11.setText(timeSerie);

        TextView tS12 = findViewById(R.id.reps12);
        tS12.setText(timeSerie);

        TextView tS13 = findViewById(R.id.reps13);
        tS13.setText(timeSerie);

        TextView tS14 = findViewById(R.id.reps14);
        tS14.setText(timeSerie);

        TextView tS15 = findViewById(R.id.reps15);
        tS15.setText(timeSerie);

        // Each of these rows opens the detail screen for its own exercise when tapped.
        LinearLayout linearLayoutEjercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout linearLayoutEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout linearLayoutEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout linearLayoutEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout linearLayoutEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout linearLayoutEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout linearLayoutEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout linearLayoutEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout linearLayoutEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout linearLayoutEjercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout linearLayoutEjercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout linearLayoutEjercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout linearLayoutEjercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout linearLayoutEjercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout linearLayoutEjercicio15 = findViewById(R.id.layoutEjer15);

        // Each listener reads the static fields when clicked, not when attached, so it sends
        // whatever values the latest onCreate of this class stored.
        linearLayoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DetailActCls receives the row's name, description, gif string and video string
                // under the keys "titulo", "desc", "gif" and "video".
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        linearLayoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });

        linearLayoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        linearLayoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        linearLayoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        linearLayoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        linearLayoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        linearLayoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        linearLayoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        linearLayoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });

        linearLayoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });

        linearLayoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });

        linearLayoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });

        linearLayoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });

        linearLayoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dia03ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // Routes the close icon through onBackPressed, so it picks the same plan screen as the
        // system back action.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because onBackPressed calls finish, this also removes this screen from the back
                // stack before the plan screen opens.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia03ActReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo's constructor builds and shows the sheet itself, so the instance is
                // not kept.
                new DialogInfo(Dia03ActReps.this);
            }
        });

        // Passes the launch intent to onNewIntent. This class does not override that method, so
        // the inherited implementation receives it.
        Intent intent = getIntent();
        onNewIntent(intent);

        // The boxes are looked up after the row setup. validar reads all of them, so each listener
        // is attached only after all fifteen fields are assigned.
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

        // Every change, whether check or uncheck, calls validar; only a change that leaves all
        // fifteen checked opens the final dialog.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                validar();
            }
        });
    }

    /**
     * Stops at the first unchecked box. Because it runs on every change, checking the fifteenth
     * box opens DialogFinal, and any later change that again leaves all fifteen checked, such as
     * unchecking and rechecking one, opens another one.
     */
    public void validar() {
        if(checkBox01.isChecked() &&
            checkBox02.isChecked() &&
            checkBox03.isChecked() &&
            checkBox04.isChecked() &&
            checkBox05.isChecked() &&
            checkBox06.isChecked() &&
            checkBox07.isChecked() &&
            checkBox08.isChecked() &&
            checkBox09.isChecked() &&
            checkBox10.isChecked() &&
            checkBox11.isChecked() &&
            checkBox12.isChecked() &&
            checkBox13.isChecked() &&
            checkBox14.isChecked() &&
            checkBox15.isChecked() ) {
            // DialogFinal shows itself from its constructor, so no reference is kept.
            new DialogFinal(this);
        }
    }

    /**
     * Clears all fifteen boxes so the routine can be ticked off again. DialogFinal's repeat button
     * calls it just before dismissing that dialog.
     */
    public void doItAgain(){
        checkBox01.setChecked(false); checkBox02.setChecked(false); checkBox03.setChecked(false);
        checkBox04.setChecked(false); checkBox05.setChecked(false); checkBox06.setChecked(false);
        checkBox07.setChecked(false); checkBox08.setChecked(false); checkBox09.setChecked(false);
        checkBox10.setChecked(false); checkBox11.setChecked(false); checkBox12.setChecked(false);
        checkBox13.setChecked(false); checkBox14.setChecked(false); checkBox15.setChecked(false);
    }

    /**
     * Bottom sheet summarizing the day. Everything it shows comes from the outer class's static
     * fields, so it reflects the values from the latest onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView; Android throws if the
            // feature is requested after content was added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with BOTTOM gravity makes the dialog span the screen across its bottom
            // edge. The window exists only after setContentView, so these calls follow it.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // This local TextView hides the outer int field textDia inside the constructor; the
            // day text comes from nDia.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);

            TextView textPlan = dialog.findViewById(R.id.textPlanes);
            // textPlanes, textRutina and textDesc are resource IDs, so setText(int) resolves them
            // to localized strings.
            textPlan.setText(textPlanes);

            TextView textTittle = dialog.findViewById(R.id.textRutina);
            textTittle.setText(textRutina);

            TextView textDescrip = dialog.findViewById(R.id.textDesc);
            textDescrip.setText(textDesc);

            // Shows the same repetition count as each row and the rest value from the chosen
            // level. With the default level 1, these read "20" and "80".
            TextView tTimeEx = dialog.findViewById(R.id.textTimeEx);
            tTimeEx.setText(timeSerie);

            TextView tTimeR = dialog.findViewById(R.id.textTimeRest);
            tTimeR.setText(timePause);

            // Replaces the first value's heading with the reps hint and shows the reps coach
            // image, so the shared layout reads as a repetitions routine.
            TextView tittle_time_ex = dialog.findViewById(R.id.tittle_time_reps);
            tittle_time_ex.setText(R.string.hint_reps);

            ImageView iCoach = dialog.findViewById(R.id.ImgCoach);
            iCoach.setImageResource(R.drawable.ic_coach_reps);

            // The dialog is cancelable, so the back action also closes it, not just this button.
            Button button = dialog.findViewById(R.id.buttonOk);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            // show comes last, so every text and listener is in place before the sheet appears.
            dialog.show();
        }
    }

    /**
     * Completion sheet shown by validar once all fifteen boxes are checked. It offers leaving, a
     * cool-down screen, repeating the routine and sharing, and it starts confetti as it opens.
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

            TextView textTittleA = dialog.findViewById(R.id.tTittle);
            textTittleA.setText(textRutina);

            TextView textDescA = dialog.findViewById(R.id.tDesc);
            textDescA.setText(textDesc);

            ImageView btnTrofeo = dialog.findViewById(R.id.trofeo);
            // The breath animation starts on the trophy image before the dialog is shown, so it is
            // already running when the sheet appears.
            Animation breathAnimation = AnimationUtils.loadAnimation(context, R.anim.breath);
            btnTrofeo.startAnimation(breathAnimation);

            Button button = dialog.findViewById(R.id.buttonSalir);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct from the given context without dismissing this dialog or
                    // finishing the activity.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button buttonAgain = dialog.findViewById(R.id.DoItAgain);
            buttonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the boxes before closing, so the list is already reset when the sheet
                    // disappears.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain-text share of the url_App string through the system chooser titled
                    // "Share with"; nothing about the routine itself is sent.
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String textShare = context.getResources().getString(R.string.url_App);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textShare);
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape; the true flag asks the library to tint
            // it with each particle's color.
            Drawable d = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the field because rain also uses it as one of its shapes.
            drawableShape = new Shape.DrawableShape(d, true);

            // Looked up in the dialog's own view tree, not the activity's. rain starts its party
            // on this view, so the field must be set before rain runs.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // Emits 50 particles per second for 5 seconds, 250 in all. Each particle lives 2000 ms
            // and moves at a speed between 1 and 5, starting from x 0.0 to 1.0 along y 0.0 with
            // angle 270 and spread 90.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view launches this second party again, while rain runs only
            // once when the dialog opens.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain reads both konfettiView and drawableShape, so it must follow their assignments
            // above; otherwise konfettiView would still be null on the first completion.
            rain();
            dialog.show();
        }
    }

    /**
     * Emits 100 particles per second for 5 seconds, 500 in all, at speeds from 0 to 15. A spread
     * of 360 around angle 90 sends them in every direction. Start points range from relative (0.0,
     * 0.0) to (1.0, 0.0) across the top edge. Shapes are drawn from squares, circles and the logo
     * shape, with colors from the four listed values.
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

    /**
     * Finishes first, then opens the plan screen for the stored level: level 1, the default, opens
     * Plan1Act, level 2 opens Plan4Act and level 3 opens Plan7Act. The flags are read fresh here,
     * so a level changed while this screen was open picks the new target. If all three flags are
     * false, no screen is started and this activity just finishes.
     */
    @Override
    public void onBackPressed() {
        finish();
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};
        // Same first-true-wins order as in onCreate, so the plan screen opened matches the level
        // whose reps and rest values were shown.
        if (level1[0]) {
            startActivity(new Intent(Dia03ActReps.this, Plan1Act.class));
        } else if (level2[0]) {
            startActivity(new Intent(Dia03ActReps.this, Plan4Act.class));
        } else if (level3[0]) {
            startActivity(new Intent(Dia03ActReps.this, Plan7Act.class));
        }
    }
}
