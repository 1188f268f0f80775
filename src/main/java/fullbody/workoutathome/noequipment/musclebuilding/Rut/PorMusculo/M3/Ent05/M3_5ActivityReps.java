/*
 * Presents one fixed workout of fifteen exercises as a scrollable list, each with a name, looping
 * GIF, target count, detail screen and completion checkbox. onCreate fills public static fields
 * with text, GIF and video values from resources and the Gifs and Videos classes. It picks the
 * count and rest values from level flags saved in the "Workout" preferences, then binds views,
 * click handlers and checkbox listeners. Ticking every checkbox makes validar open DialogFinal,
 * which shows a finishing panel with confetti and options to stretch, share, restart or leave.
 * DialogInfo shows the routine's title, description and the chosen count and rest values.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.M3HomeActivity;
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
 * Screen activity for this routine; the inner dialog classes are non-static, so they read the
 * outer instance's static fields and call its doItAgain and rain methods.
 */
public class M3_5ActivityReps extends AppCompatActivity {

    /**
     * Preferences file "Workout", opened in private mode in onCreate and read only for the three
     * level flags.
     */
    SharedPreferences sp;
    /**
     * Resource ids (string and drawable), not text; onCreate assigns them, and both dialogs read
     * textTitulo and textDesc later, so the dialogs need onCreate to have run first.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int imagenFondo;
    //Ejercicios
    public static String ejercicio01;
    /**
     * Localized exercise names, slots 01 to 15, set in onCreate from string resources; they fill
     * the list rows and are passed as the "titulo" extra when a row is tapped. Being public
     * static, the values outlive this instance and are shared with any other code in the process
     * that reads them.
     */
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
    //Desc

    public static String desc01;
    /**
     * Localized descriptions for slots 01 to 15, only forwarded as the "desc" extra to the detail
     * screen and never shown directly here.
     */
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
    //Gif
    public static String gif01;
    /**
     * GIF sources for slots 01 to 15, copied from Gifs; each is loaded with Glide into the
     * matching GifImageView and also forwarded as the "gif" extra.
     */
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

    //Time
    public static String timeSerie;
    /**
     * Both hold numbers as text: timeSerie is shown as each row's count and in the info dialog,
     * while timePause appears only in the info dialog. If no level flag is true, onCreate leaves
     * both untouched, so they keep an earlier value or stay null if never assigned in this
     * process.
     */
    public static String timePause;
    //Video
    public static String video01;
    /**
     * Video references for slots 01 to 15, copied from Videos and used only as the "video" extra
     * for the detail screen.
     */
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

    //CheckBox
    CircleCheckBox checkBox01;
    /**
     * One completion checkbox per exercise; validar needs all fifteen to be ticked, and doItAgain
     * unticks all fifteen.
     */
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;
    CircleCheckBox checkBox08;
    CircleCheckBox checkBox09;
    CircleCheckBox checkBox10;
    CircleCheckBox checkBox11;
    CircleCheckBox checkBox12;
    CircleCheckBox checkBox13;
    CircleCheckBox checkBox14;
    CircleCheckBox checkBox15;

    /**
     * Stays null until a DialogFinal is built, which assigns the confetti view from its own
     * layout; rain dereferences it, so rain must not run before that.
     */
    KonfettiView konfettiView = null;
    /**
     * Custom confetti particle built from the app logo, set by DialogFinal and shared by its
     * tap-triggered burst and by rain.
     */
    Shape.DrawableShape drawableShape = null;


    /**
     * Builds the whole screen in one pass: resource ids, level-based counts, exercise data, the
     * text, GIF and count views, row clicks, the three header buttons, then the checkboxes. The
     * data fields are assigned before any view reads them, because each setText and load call
     * takes the field's value at that moment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_reps);

        // Stored in static fields as well as applied to views, because DialogFinal and DialogInfo
        // read textTitulo and textDesc again when they open.
        imagenFondo = R.drawable.hiit_07;
        textTitulo = R.string.musculo_12;
        textDesc = R.string.Desc_PorMusculo_40;

        ImageView imgFondo = (ImageView) findViewById(R.id.image);
        imgFondo.setImageResource(imagenFondo);

        TextView title = (TextView) findViewById(R.id.titulo);
        title.setText(textTitulo);

        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        //SharedPreference
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag is read once into a one-element array and used only through index 0; all
        // default to false when the key is missing.
        boolean level1[] = {sp.getBoolean("level1", false)};
        boolean level2[] = {sp.getBoolean("level2", false)};
        boolean level3[] = {sp.getBoolean("level3", false)};
        //****************

        if (level1[0]) {
            // Checked in order, so if several flags are true the first wins; for example level1
            // and level3 both true gives count "25" and rest "100". With none true, the fields are
            // not reassigned.
            timeSerie = "25";
            timePause = "100";
        } else if (level2[0]) {
            timeSerie = "35";
            timePause = "90";
        } else if (level3[0]) {
            timeSerie = "40";
            timePause = "80";
        }

        // Fills fifteen slots from a fixed set of resource and constant keys; slot order here sets
        // the row order, since slot NN always goes to textNN, gifNN, repsNN, layoutEjerNN and
        // checkBoxNN.
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;

        ejercicio02 = getResources().getString(R.string.z05);
        desc02 = getResources().getString(R.string.Desc_z05);
        gif02 = Gifs.z05;
        video02 = Videos.z05;

        ejercicio03 = getResources().getString(R.string.z06);
        desc03 = getResources().getString(R.string.Desc_z06);
        gif03 = Gifs.z06;
        video03 = Videos.z06;

        ejercicio04 = getResources().getString(R.string.z08);
        desc04 = getResources().getString(R.string.Desc_z08);
        gif04 = Gifs.z08;
        video04 = Videos.z08;

        ejercicio05 = getResources().getString(R.string.z09);
        desc05 = getResources().getString(R.string.Desc_z09);
        gif05 = Gifs.z09;
        video05 = Videos.z09;

        ejercicio06 = getResources().getString(R.string.z10);
        desc06 = getResources().getString(R.string.Desc_z10);
        gif06 = Gifs.z10;
        video06 = Videos.z10;

        ejercicio07 = getResources().getString(R.string.z12);
        desc07 = getResources().getString(R.string.Desc_z12);
        gif07 = Gifs.z12;
        video07 = Videos.z12;

        ejercicio08 = getResources().getString(R.string.z13);
        desc08 = getResources().getString(R.string.Desc_z13);
        gif08 = Gifs.z13;
        video08 = Videos.z13;

        ejercicio09 = getResources().getString(R.string.z14);
        desc09 = getResources().getString(R.string.Desc_z14);
        gif09 = Gifs.z14;
        video09 = Videos.z14;

        ejercicio10 = getResources().getString(R.string.z15);
        desc10 = getResources().getString(R.string.Desc_z15);
        gif10 = Gifs.z15;
        video10 = Videos.z15;

        ejercicio11 = getResources().getString(R.string.z16);
        desc11 = getResources().getString(R.string.Desc_z16);
        gif11 = Gifs.z16;
        video11 = Videos.z16;

        ejercicio12 = getResources().getString(R.string.z20);
        desc12 = getResources().getString(R.string.Desc_z20);
        gif12 = Gifs.z20;
        video12 = Videos.z20;

        ejercicio13 = getResources().getString(R.string.z33);
        desc13 = getResources().getString(R.string.Desc_z33);
        gif13 = Gifs.z33;
        video13 = Videos.z33;

        ejercicio14 = getResources().getString(R.string.z39);
        desc14 = getResources().getString(R.string.Desc_z39);
        gif14 = Gifs.z39;
        video14 = Videos.z39;

        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

        //****************************** EJERCICIOS *********************************

        TextView text01 = findViewById(R.id.text01);
        // Exercise names go to rows 01 to 15; setContentView has already run, which findViewById
        // needs to find these views.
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

        //***************************** GIFS ********************************

        GifImageView gifVew01 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle; the string in gifNN is the
        // source and the matching GifImageView is the target.
        Glide.with(this)
                .load(gif01)
                .into(gifVew01);

        GifImageView gifVew02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifVew02);

        GifImageView gifVew03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifVew03);

        GifImageView gifVew04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifVew04);

        GifImageView gifVew05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifVew05);

        GifImageView gifVew06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifVew06);

        GifImageView gifVew07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifVew07);

        GifImageView gifVew08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifVew08);

        GifImageView gifVew09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifVew09);

        GifImageView gifVew10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifVew10);

        GifImageView gifVew11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifVew11);

        GifImageView gifVew12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifVew12);

        GifImageView gifVew13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifVew13);

        GifImageView gifVew14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifVew14);

        GifImageView gifVew15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifVew15);

        //****************************************************************


        TextView reps01 = findViewById(R.id.reps01);
        // Every row shows the same timeSerie value, so changing the count per level only needs the
        // branch above to change; it is read here once, and a later change to the field won't
        // redraw these rows.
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

        //***************************** LAYOUTS *******************************

        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each row container acts as the tap target for its exercise's detail screen.
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        //****************************************************************

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the detail screen with four string extras, "titulo", "desc", "gif" and
                // "video"; the other fourteen handlers match this one except for the slot number.
                // The values are read from the static fields when the row is tapped, not when the
                // handler is attached.
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(M3_5ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        //****************************** BOTON CERRAR ***************************

        ImageView BtnClose = (ImageView) findViewById(R.id.buttonClose);
        // Routes the close icon through onBackPressed, so closing and the system back action both
        // finish this screen and open M3HomeActivity.
        BtnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //****** BOTON MENU ******

        ImageView BtnMenu = (ImageView) findViewById(R.id.buttonMenu);
        // The DialogMenu constructor is given this activity as context; the resulting object is
        // not kept here.
        BtnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(M3_5ActivityReps.this);
            }
        });

        //****** BOTON INFO ******

        ImageView BtnInfo = (ImageView) findViewById(R.id.buttonInfo);
        // Constructing DialogInfo is enough to display it, because its constructor calls
        // dialog.show; the qualified name still binds the inner instance to this activity.
        BtnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new M3_5ActivityReps.DialogInfo(M3_5ActivityReps.this);
            }
        });

        // Passes the launch intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());


        //***************************** CHECK **********************************
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        // Checkboxes are stored in fields, unlike the other views, because validar and doItAgain
        // reach them after onCreate has returned.
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07= (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10= (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13= (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);
        
        // Every checkbox listener ignores isChecked and runs the full check in validar, so the
        // final dialog opens on whichever change leaves all fifteen ticked, in any order.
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
     * Short-circuits on the first unticked box, so the dialog opens only when all fifteen are
     * ticked. It runs on every change; ticking the last box after unticking one re-opens the
     * dialog each time the set becomes complete again.
     */
    public void validar(){
        if(checkBox01.isChecked() &&checkBox02.isChecked() &&checkBox03.isChecked()
                &&checkBox04.isChecked() &&checkBox05.isChecked() &&checkBox06.isChecked()
                &&checkBox07.isChecked() &&checkBox08.isChecked() &&checkBox09.isChecked()
                &&checkBox10.isChecked() &&checkBox11.isChecked() &&checkBox12.isChecked() &&
                 checkBox13.isChecked() &&checkBox14.isChecked() &&checkBox15.isChecked()){

            // The DialogFinal constructor shows the dialog itself and sets konfettiView and
            // drawableShape before calling rain.
            new DialogFinal(M3_5ActivityReps.this);
        }
    }

    /**
     * Resets the workout by unticking all fifteen boxes. Even if setChecked fires the listeners,
     * validar then finds an unticked box, so the final dialog does not reopen.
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
     * Replaces the default back behavior: it finishes this activity and explicitly starts
     * M3HomeActivity, which runs on the back action and on the close icon alike.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent intento = new Intent(this, M3HomeActivity.class);
        startActivity(intento);
    }


    /**
     * Precondition: konfettiView and drawableShape must already be set by DialogFinal. Otherwise
     * konfettiView is null and the start call fails; drawableShape would also enter the shape list
     * as null.
     */
    public void rain() {
        // Emits for 5 seconds at 100 particles per second, so about 5 × 100 = 500 particles in
        // all.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with a 360-degree spread lets particles leave in any direction, at speeds
        // between 0 and 15. The source spans the top edge from relative (0,0) to (1,0), mixing
        // squares, circles and the logo shape in the four listed colors.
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

    //****************************** CLASE DIALOG FINAL *******************************
    public class DialogFinal {

        /**
         * Builds, fills and shows the completion dialog in one step, so creating the object is the
         * whole action. It also overwrites the activity's konfettiView and drawableShape fields,
         * which rain then reads.
         */
        DialogFinal(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The title feature must be removed before setContentView; the transparent window
            // background lets the layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_final);
            // Stretches the dialog to full width, sizes its height to the content, applies the
            // DialogAnimation style and pins it to the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // The panel repeats the routine's title and description from the ids onCreate stored.
            TextView Rutina = dialog.findViewById(R.id.tTittle);
            Rutina.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            // Runs the breath animation on the trophy image once the view exists.
            Animation hyperspaceJump = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(hyperspaceJump);

            //****** BOTON SALIR ******
            Button btSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            btSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only closes the dialog; the checkboxes stay ticked, so a later change that
                    // completes the set opens the dialog again.
                    dialog.dismiss();

                }
            });

            //****** BOTON STRETCHING ******
            Button btStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            btStretching.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Starts CoolDownAct from the dialog's context without dismissing the dialog
                    // or finishing this activity.
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);

                }
            });

            //****** BOTON DO IT AGAIN ******
            Button DoAgainIt = (Button) dialog.findViewById(R.id.DoItAgain);
            DoAgainIt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Unticks all boxes before dismissing, so the same screen is ready for another
                    // round.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            //****** BOTON SHARE ******
            ImageButton shareButton = (ImageButton) dialog.findViewById(R.id.buttonShare);
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Shares the text resource url_App as plain text through the system chooser
                    // titled "Share with".
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));

                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));


                }
            });


            Drawable shapeDrawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The second argument true is passed to the library's drawable shape; the shape is
            // stored in the field so rain can reuse it.
            drawableShape = new Shape.DrawableShape(shapeDrawable, true);

            // Taken from the dialog's layout, not the activity's, so both confetti effects draw
            // inside the dialog.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // 5 seconds at 50 per second, about 250 particles per tap burst.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

            // Angle 270 with a 90-degree spread and speeds of 1 to 5; each particle lives 2000 ms.
            // The source spans the top edge from (0.0, 0.0) to (1.0, 0.0), using thin rectangles
            // and the logo shape.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The party is built once and replayed on each tap of the confetti view, so one tap
            // per 5-second emission adds about 250 more particles.
            konfettiView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    konfettiView.start(party);

                }
            });

            // Starts the larger burst automatically; it comes after konfettiView and drawableShape
            // are assigned above, which rain depends on.
            rain();

            // Shown last, after every view, listener and the confetti start are set up.
            dialog.show();

        }
    }

    //****************************** Clase DIALOG INFO *******************************

    public class DialogInfo {

        /**
         * Builds and shows the routine's info panel in its constructor; like DialogFinal, it uses
         * the same full-width, bottom-aligned window with the DialogAnimation style.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView Rutina = dialog.findViewById(R.id.textRutina);
            Rutina.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            // Shows the level-based count and rest strings from onCreate; if no level flag was
            // set, these are whatever the static fields held.
            TextView time = dialog.findViewById(R.id.textTimeEx);
            time.setText(timeSerie);

            TextView timeRes = dialog.findViewById(R.id.textTimeRest);
            timeRes.setText(timePause);

            // Fills the coach label and the count heading from string resources; the ImgCoach icon
            // is set right after.
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);

            TextView coach2 = dialog.findViewById(R.id.tittle_time_reps);
            coach2.setText(R.string.hint_reps);



            ImageView icono = dialog.findViewById(R.id.ImgCoach);
            icono.setImageResource(R.drawable.ic_coach_reps);

            //****** BOTON OK ******
            Button btOk = (Button) dialog.findViewById(R.id.buttonOk);
            // The only action in the panel is closing it; cancelable is true, so back or an
            // outside tap also close it.
            btOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Displayed immediately; the DialogInfo object itself is not kept by its caller.
            dialog.show();

        }
    }


    //****************************************************************
}
