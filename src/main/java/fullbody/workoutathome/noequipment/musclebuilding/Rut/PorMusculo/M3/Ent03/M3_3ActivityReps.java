/*
 * Shows one fixed list of fifteen exercises as a tap-to-check routine, reading the difficulty
 * level from the "Workout" preferences to pick a rep value and a rest value. onCreate loads each
 * slot's name, description, gif and video strings into public static fields, copies them into the
 * layout, and wires row taps to DetailActCls, the header buttons to menu, info and home, and every
 * check box to validar. validar opens DialogFinal once all fifteen boxes are checked; that dialog
 * sets the confetti fields that rain depends on before calling it. doItAgain clears the boxes, and
 * back always opens M3HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03;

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

public class M3_3ActivityReps extends AppCompatActivity {

    /**
     * Resource IDs for the header image, title and description, set at the start of onCreate; they
     * are static, so DialogInfo and DialogFinal read the same values when they fill their own
     * views.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;

    /**
     * Rep and rest values as text, chosen from the stored level in onCreate; the rep value fills
     * every reps field and the info dialog's exercise field, while the rest value appears only in
     * the info dialog. If no level flag is true, neither is assigned in onCreate, so each keeps
     * the value from any earlier assignment in the process, or null.
     */
    public static String timeSerie;
    public  static String timePause;

    /**
     * Display names of the fifteen exercises, one per slot; slot NN here matches descNN, gifNN,
     * videoNN, the textNN view and the layoutEjerNN row, and the four strings of a slot are sent
     * together when its row is tapped.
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
     * Long description of each slot's exercise, sent to DetailActCls as the "desc" extra and not
     * shown on this screen.
     */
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
     * Gif reference for each slot, taken from the Gifs class; Glide loads it into the matching gif
     * view, and the same string is sent as the "gif" extra.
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
     * Video reference for each slot, taken from the Videos class and only passed on as the "video"
     * extra; this activity does not play it.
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
     * Bound in onCreate after the row listeners are set; validar and doItAgain read and write
     * these, so neither can run before that binding without a NullPointerException.
     */
    CircleCheckBox checkBox01; // CircleCheckBox de cada ejercicio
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
     * Preferences file "Workout" in private mode, read once in onCreate for the level1 to level3
     * flags; nothing in this class writes to it.
     */
    SharedPreferences sp;

    /**
     * Confetti view of the most recent DialogFinal, assigned inside its constructor; rain starts
     * its party on this field, so it must be set before rain runs, as that constructor does.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo drawable wrapped as a confetti shape, shared by the tap party built in DialogFinal and
     * by the burst in rain.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Locks portrait, inflates activity_clase_reps and fills it. The order matters: the static
     * fields must hold this routine's strings before the views and listeners read them, and the
     * level must be read before the reps fields are filled with timeSerie.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        imagenFondo = R.drawable.hiit_07;
        textTitulo = R.string.musculo_12;
        textDesc = R.string.Desc_PorMusculo_30;

        // The header views take resource IDs, so setImageResource and setText(int) resolve them to
        // the drawable and string rather than printing the number.
        ImageView imgMarcada = (ImageView) findViewById(R.id.image);
        imgMarcada.setImageResource(imagenFondo);
        TextView textMarcado = (TextView) findViewById(R.id.titulo);
        textMarcado.setText(textTitulo);
        TextView textDescrip = (TextView) findViewById(R.id.desc);
        textDescrip.setText(textDesc);

        // Configuración rutina
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each level flag defaults to false when the key is absent; each is wrapped in a
        // one-element array, and only element 0 is read.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // Flags are tested in order, so level1 wins if several are true. For example, level2 alone
        // gives a rep value of "25" and a rest value of "60", and level3 alone gives "30" and
        // "50"; with none set, neither branch runs.
        if          (level1[0]){timeSerie = "20"; timePause = "70";}
        else if     (level2[0]){timeSerie = "25"; timePause = "60";}
        else if     (level3[0]){timeSerie = "30"; timePause = "50";}

        // Slot 1 uses the z33 resources; each later block repeats the same four steps with z39,
        // z45 to z51, z53, z62 and z65 to z68 in slot order, so changing an exercise means
        // changing all four lines of its block.
        ejercicio01 = getResources().getString(R.string.z33);
        desc01 = getResources().getString(R.string.Desc_z33);
        gif01 = Gifs.z33;
        video01 = Videos.z33;

        ejercicio02 = getResources().getString(R.string.z39);
        desc02 = getResources().getString(R.string.Desc_z39);
        gif02= Gifs.z39;
        video02 = Videos.z39;

        ejercicio03 = getResources().getString(R.string.z45);
        desc03 = getResources().getString(R.string.Desc_z45);
        gif03= Gifs.z45;
        video03 = Videos.z45;

        ejercicio04 = getResources().getString(R.string.z46);
        desc04 = getResources().getString(R.string.Desc_z46);
        gif04= Gifs.z46;
        video04 = Videos.z46;

        ejercicio05 = getResources().getString(R.string.z47);
        desc05 = getResources().getString(R.string.Desc_z47);
        gif05= Gifs.z47;
        video05 = Videos.z47;

        ejercicio06 = getResources().getString(R.string.z48);
        desc06 = getResources().getString(R.string.Desc_z48);
        gif06= Gifs.z48;
        video06 = Videos.z48;

        ejercicio07 = getResources().getString(R.string.z49);
        desc07 = getResources().getString(R.string.Desc_z49);
        gif07= Gifs.z49;
        video07 = Videos.z49;

        ejercicio08 = getResources().getString(R.string.z50);
        desc08 = getResources().getString(R.string.Desc_z50);
        gif08= Gifs.z50;
        video08= Videos.z50;

        ejercicio09 = getResources().getString(R.string.z51);
        desc09 = getResources().getString(R.string.Desc_z51);
        gif09= Gifs.z51;
        video09= Videos.z51;

        ejercicio10 = getResources().getString(R.string.z53);
        desc10 = getResources().getString(R.string.Desc_z53);
        gif10= Gifs.z53;
        video10= Videos.z53;

        ejercicio11 = getResources().getString(R.string.z62);
        desc11 = getResources().getString(R.string.Desc_z62);
        gif11= Gifs.z62;
        video11= Videos.z62;

        ejercicio12 = getResources().getString(R.string.z65);
        desc12 = getResources().getString(R.string.Desc_z65);
        gif12= Gifs.z65;
        video12= Videos.z65;

        ejercicio13 = getResources().getString(R.string.z66);
        desc13 = getResources().getString(R.string.Desc_z66);
        gif13= Gifs.z66;
        video13= Videos.z66;

        ejercicio14 = getResources().getString(R.string.z67);
        desc14 = getResources().getString(R.string.Desc_z67);
        gif14= Gifs.z67;
        video14= Videos.z67;

        ejercicio15 = getResources().getString(R.string.z68);
        desc15 = getResources().getString(R.string.Desc_z68);
        gif15= Gifs.z68;
        video15= Videos.z68;


        // Row captions come from the static names just set, so these lines must stay after the
        // resource block above.
        TextView ejer01 = (TextView) findViewById(R.id.text01);
        ejer01.setText(ejercicio01);
        TextView ejer02 = (TextView) findViewById(R.id.text02);
        ejer02.setText(ejercicio02);
        TextView ejer03 = (TextView) findViewById(R.id.text03);
        ejer03.setText(ejercicio03);
        TextView ejer04 = (TextView) findViewById(R.id.text04);
        ejer04.setText(ejercicio04);
        TextView ejer05 = (TextView) findViewById(R.id.text05);
        ejer05.setText(ejercicio05);
        TextView ejer06 = (TextView) findViewById(R.id.text06);
        ejer06.setText(ejercicio06);
        TextView ejer07 = (TextView) findViewById(R.id.text07);
        ejer07.setText(ejercicio07);
        TextView ejer08 = (TextView) findViewById(R.id.text08);
        ejer08.setText(ejercicio08);
        TextView ejer09 = (TextView) findViewById(R.id.text09);
        ejer09.setText(ejercicio09);
        TextView ejer10 = (TextView) findViewById(R.id.text10);
        ejer10.setText(ejercicio10);
        TextView ejer11 = (TextView) findViewById(R.id.text11);
        ejer11.setText(ejercicio11);
        TextView ejer12 = (TextView) findViewById(R.id.text12);
        ejer12.setText(ejercicio12);
        TextView ejer13 = (TextView) findViewById(R.id.text13);
        ejer13.setText(ejercicio13);
        TextView ejer14 = (TextView) findViewById(R.id.text14);
        ejer14.setText(ejercicio14);
        TextView ejer15 = (TextView) findViewById(R.id.text15);
        ejer15.setText(ejercicio15);

        // Glide loads each slot's gif string into its GifImageView, with the request tied to this
        // activity's lifecycle through Glide.with(this).
        GifImageView gif_1 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif_1);
        GifImageView gif_2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif_2);
        GifImageView gif_3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif_3);
        GifImageView gif_4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif_4);
        GifImageView gif_5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif_5);
        GifImageView gif_6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif_6);
        GifImageView gif_7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif_7);
        GifImageView gif_8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif_8);
        GifImageView gif_9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif_9);
        GifImageView gif_10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif_10);
        GifImageView gif_11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif_11);
        GifImageView gif_12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif_12);
        GifImageView gif_13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif_13);
        GifImageView gif_14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif_14);
        GifImageView gif_15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif_15);


        // Every row shows the same timeSerie text as its rep count, since the level sets one value
        // for the whole routine; when timeSerie is null, setText shows empty text.
        TextView Reps01 = (TextView) findViewById(R.id.reps01);
        Reps01.setText(timeSerie);
        TextView Reps02 = (TextView) findViewById(R.id.reps02);
        Reps02.setText(timeSerie);
        TextView Reps03 = (TextView) findViewById(R.id.reps03);
        Reps03.setText(timeSerie);
        TextView Reps04 = (TextView) findViewById(R.id.reps04);
        Reps04.setText(timeSerie);
        TextView Reps05 = (TextView) findViewById(R.id.reps05);
        Reps05.setText(timeSerie);
        TextView Reps06 = (TextView) findViewById(R.id.reps06);
        Reps06.setText(timeSerie);
        TextView Reps07 = (TextView) findViewById(R.id.reps07);
        Reps07.setText(timeSerie);
        TextView Reps08 = (TextView) findViewById(R.id.reps08);
        Reps08.setText(timeSerie);
        TextView Reps09 = (TextView) findViewById(R.id.reps09);
        Reps09.setText(timeSerie);
        TextView Reps10 = (TextView) findViewById(R.id.reps10);
        Reps10.setText(timeSerie);
        TextView Reps11 = (TextView) findViewById(R.id.reps11);
        Reps11.setText(timeSerie);
        TextView Reps12 = (TextView) findViewById(R.id.reps12);
        Reps12.setText(timeSerie);
        TextView Reps13 = (TextView) findViewById(R.id.reps13);
        Reps13.setText(timeSerie);
        TextView Reps14 = (TextView) findViewById(R.id.reps14);
        Reps14.setText(timeSerie);
        TextView Reps15 = (TextView) findViewById(R.id.reps15);
        Reps15.setText(timeSerie);



        // Each layoutEjerNN row is the tap target for its slot; these references are only used to
        // attach the click listeners below.
        LinearLayout LinearLayout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout LinearLayout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout LinearLayout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout LinearLayout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout LinearLayout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout LinearLayout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout LinearLayout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout LinearLayout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout LinearLayout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout LinearLayout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout LinearLayout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout LinearLayout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout LinearLayout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout LinearLayout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout LinearLayout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // Onclick de cada ejercicio, abre su detalle

        //Ejercicio01
        LinearLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens DetailActCls with the slot's four strings under the keys "titulo", "desc",
                // "gif" and "video"; the other fourteen rows repeat this with their own slot's
                // fields. Because the fields are static, the values sent are whatever they hold at
                // the moment of the tap.
                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        //Ejercicio02
        LinearLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        //Ejercicio03
        LinearLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        //Ejercicio04
        LinearLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        //Ejercicio05
        LinearLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        //Ejercicio06
        LinearLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        //Ejercicio07
        LinearLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        //Ejercicio08
        LinearLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        //Ejercicio09
        LinearLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        //Ejercicio10
        LinearLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        //Ejercicio11
        LinearLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        //Ejercicio12
        LinearLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        //Ejercicio13
        LinearLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        //Ejercicio14
        LinearLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        //Ejercicio15
        LinearLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Slot 15 is the last row; a new slot would need its own fields, a row listener, a
                // check box with a listener, a term in validar and a line in doItAgain.
                Intent intent = new Intent(M3_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Botón Cerrar se cierra la actividad
        ImageView buttonCerrar = (ImageView) findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so the close button and the system back key both
        // finish this screen and open M3HomeActivity.
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Botón Menu lleva a un dialog
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a DialogMenu for this activity on each tap; nothing else is done with the
                // instance here.
                new DialogMenu(M3_3ActivityReps.this);

            }
        });

        // Botón Info lleva a un dialog
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Constructing DialogInfo is enough, since its constructor builds and shows the
                // dialog itself; each tap creates a fresh dialog.
                DialogInfo info = new DialogInfo(M3_3ActivityReps.this);

            }
        });

        Intent intent = getIntent();
        // Hands the launching intent to onNewIntent during creation, the same callback that
        // receives intents delivered to an already running instance.
        onNewIntent (intent);

        // Inicializo los CircleCheckBox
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

        // Listener de los CircleCheckBox

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Each box runs the same check on every change, checked or unchecked; isChecked is
                // ignored because validar inspects all fifteen boxes itself. After the final
                // dialog has appeared, unchecking and rechecking any box makes all fifteen checked
                // again and opens another one.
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

        // Fin Listener checkBox

    }

    // Método validar

    public void validar(){

        // Si todos los checkBox están marcados significa que acabó el ejercicio y se abre dialog de final de clase
        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()
        && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){

            // Reached only when all fifteen boxes are checked; with fourteen checked nothing
            // happens. DialogFinal shows itself from its constructor, so each run of validar that
            // finds every box checked builds and shows a new dialog.
            DialogFinal finish = new DialogFinal(M3_3ActivityReps.this);

        }

    }

    // Método para hacer de nuevo el ejercicio

    public void doItAgain(){

        // Clears every box, starting with the first. Once checkBox01 is false, any validar call
        // that setChecked might trigger fails the all-checked test, so clearing cannot reopen the
        // final dialog. Called from the final dialog's do-again button.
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
     * Replaces the default back behavior: this activity finishes and M3HomeActivity is started, so
     * the user lands there rather than on whichever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, M3HomeActivity.class));
    }

    // Clase DialogInfo

    public class DialogInfo {
        /**
         * Builds, fills and shows a cancelable dialog from dialog_info in one step, so callers
         * only construct it. The window is set to full width and content height, with a
         * transparent background, the DialogAnimation style and bottom gravity, and the text comes
         * from the static values set in onCreate.
         */
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            int with = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(with, height);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tituloMusculos = (TextView) dialog.findViewById(R.id.textRutina);
            tituloMusculos.setText(textTitulo);

            TextView descMusculos = (TextView) dialog.findViewById(R.id.textDesc);
            descMusculos.setText(M3_3ActivityReps.textDesc);

            TextView timeEjer = (TextView) dialog.findViewById((R.id.textTimeEx));
            // timeSerie and timePause come from the level chosen in onCreate; this is the only
            // place the rest value is displayed.
            timeEjer.setText(timeSerie);
            TextView timeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            TextView coachText = (TextView) dialog.findViewById(R.id.textCoach);
            // The coach line, its label and the coach icon are fixed resources for this reps
            // routine, not taken from any exercise slot.
            coachText.setText(R.string.espacio);

            TextView tiempo = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            tiempo.setText(R.string.hint_reps);

            ImageView iCoach = (ImageView) dialog.findViewById(R.id.ImgCoach);
            iCoach.setImageResource(R.drawable.ic_coach_reps);

            Button ok = (Button) dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The OK button only dismisses; because the dialog is cancelable, the back key
                    // also closes it.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    // Dialog final de clase

    public class DialogFinal {
        /**
         * Builds and shows the completion dialog in its constructor, with the same window setup as
         * DialogInfo but the dialog_final layout. Besides filling the title and description and
         * starting the trophy animation, it wires four buttons, stores the confetti view and logo
         * shape in the activity's fields, and starts rain before showing.
         */
        DialogFinal(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            int with = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(with, height);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Título, descripción y animación del trofeo
            TextView tituloFinish = (TextView) dialog.findViewById(R.id.tTittle);
            tituloFinish.setText(textTitulo);

            TextView descFinish = (TextView) dialog.findViewById(R.id.tDesc);
            descFinish.setText(textDesc);

            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            trofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            // Botones
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exit only dismisses the dialog; the boxes stay checked, so changing any box
                    // and checking it again brings up a new final dialog.
                    dialog.dismiss();
                }
            });

            // Se lleva a la actividad Stretching
            Button stretching = (Button) dialog.findViewById(R.id.buttonStretching);
            stretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens CoolDownAct from the dialog's context without dismissing the dialog or
                    // finishing this activity.
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });

            // Se cierra el dialog y se vuelve a hacer la actividad
            Button doAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            doAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the boxes before dismissing, so the routine restarts on the same
                    // screen with the same exercises and the same rep and rest values.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Comparte el vínculo de la app
            ImageButton share = (ImageButton) dialog.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the app link text from R.string.url_App as plain text through a
                    // chooser titled "Share with", letting the user pick the target app.
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(share, "Share with"));
                }
            });

        Drawable drawableLogo = ContextCompat.getDrawable(context, R.drawable.logo);
        // The logo shape goes into the activity field rather than a local because rain reads
        // drawableShape directly.
        drawableShape = new Shape.DrawableShape(drawableLogo, true);
        // Looked up in the dialog, not the activity layout, so the field always points at the
        // newest dialog's view; rain and the tap party use whichever view was assigned last.
        konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
        // Tap party: the emitter runs for 5 seconds at 50 per second, about 250 pieces in total,
        // at angle 270 with a spread of 90. Position(0.0, 0.0, 1.0, 0.0) spreads the source across
        // the top edge of the view, and each piece lives 2000 ms at a speed between 1 and 5.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap on the confetti view starts the same prebuilt party again, so quick repeated
        // taps can overlap bursts.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

            // rain runs here, after konfettiView and drawableShape are set above, because it reads
            // both fields; it starts just before the dialog is shown.
            rain();
            dialog.show();
        }
    }

    /**
     * Starts a 5-second burst at 100 per second, about 500 pieces, on the konfettiView last set by
     * DialogFinal. Squares, circles and the logo shape are mixed in four fixed colors, with angle
     * 90, a full 360 spread and speeds from 0 to 15, emitted between relative points (0,0) and
     * (1,0) along the top edge. In this class it is called only from the DialogFinal constructor,
     * after both fields are assigned.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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
