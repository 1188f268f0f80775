/*
 * Shows a fixed fifteen-row workout as a checklist screen and celebrates when every row is ticked.
 * onCreate fills public static fields with the routine's title, description, per-level repetition
 * and rest strings, and each row's name, description, GIF and video. It then binds them to the
 * layout and wires click handlers that pass a row's values to DetailActCls. Each of the fifteen
 * CircleCheckBox listeners calls validar, which opens the confetti DialogFinal only when all boxes
 * are checked; that dialog can reset the boxes through doItAgain, open CoolDownAct or share a
 * link. The statics are shared with the nested dialogs, and the checkbox and konfetti fields must
 * be set before validar, doItAgain and rain run, while the close button and back key both finish
 * the screen and open M6HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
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

public class M6_2ActivityReps extends AppCompatActivity {

    // DIALOG ANIMATED
    KonfettiView konfettiView = null;
    /**
     * konfettiView and drawableShape start null and are assigned only inside DialogFinal's
     * constructor; rain() and the confetti tap handler dereference them, so both may run only
     * after a DialogFinal has set them.
     */
    Shape.DrawableShape drawableShape = null;

    // DATOS DE LA RUTINA
    public static int textTitulo;
    /**
     * textTitulo, textDesc and imagenFondo hold resource IDs rather than text; being static, they
     * are shared by every instance, and DialogInfo and DialogFinal read whatever the latest
     * onCreate stored.
     */
    public static int textDesc;
    public static int imagenFondo;

    // TEXTO DE RUTINA
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04,
            ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12,
            ejercicio13, ejercicio14, ejercicio15;

    // REPETICIONES
    public static String timeSerie;
    /**
     * timeSerie and timePause are strings ready for setText; onCreate picks them from the stored
     * level, and if no level flag has been true since the class loaded they are still null, the
     * default for a static String.
     */
    public static String timePause;

    // DESCRIPCIONES DE RUTINA
    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    // GIFS
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    // VIDEOS
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    // INSTANCIAR NIVELES SELECCIONADOS
    SharedPreferences sp;

    /**
     * The fifteen boxes are null until onCreate looks them up, so validar and doItAgain depend on
     * onCreate having completed; together the boxes are the whole completion state validar tests.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05;
    CircleCheckBox checkBox06, checkBox07, checkBox08, checkBox09, checkBox10;
    CircleCheckBox checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the AppCompat setup is in place before the layout is
        // inflated and views are looked up.
        super.onCreate(savedInstanceState);

        // Locks this screen to portrait regardless of how the device is turned.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Setting the content view must come before every findViewById below, since lookups return
        // null until activity_clase_reps is inflated.
        setContentView(R.layout.activity_clase_reps);

        // DATOS FIJOS DE ESTA RUTINA
        imagenFondo = R.drawable.clases_02;
        // These values are fixed for this routine; keeping them in statics lets DialogInfo and
        // DialogFinal show the same title and description as the header without extra parameters.
        textTitulo = R.string.musculo_7;
        textDesc = R.string.Desc_PorMusculo_25;

        // CAMBIAR EL FONDO DE LA IMAGEN
        ImageView fondo = findViewById(R.id.image);
        // The image comes from the imagenFondo ID assigned just above, so that assignment has to
        // stay before this line.
        fondo.setImageResource(imagenFondo);

        // CONFIGURACION DEL TITULO
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        // CONFIGURAR LA DESCRIPCION
        TextView descripcion = findViewById(R.id.desc);
        descripcion.setText(textDesc);

        // VALIDAR NIVELES SELECCIONADOS
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each level flag is read once from the private "Workout" preferences and defaults to
        // false when its key is absent; the one-element arrays only wrap the values and are never
        // changed afterwards.
        final boolean[] level1 = {sp.getBoolean("level1", false)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};

        // The checks run in order, so the first true flag wins: with level1 and level3 both true
        // the screen uses 15 repetitions and 65 rest. Level 2 alone gives 20 and 55, level 3 alone
        // 25 and 45, and with no flag set neither field is assigned here, so both keep what an
        // earlier run stored.
        if (level1[0]) {
            timeSerie = "15";
            timePause = "65";
        } else if (level2[0]) {
            timeSerie = "20";
            timePause = "55";
        } else if (level3[0]) {
            timeSerie = "25";
            timePause = "45";
        }

        // All fifteen rows are loaded from the same z34 name, description, GIF and video, so every
        // row shows the same exercise; changing one row means editing its own four assignments,
        // because the text views, GIF views and click handlers each read their numbered fields.
        ejercicio01 = getResources().getString(R.string.z34);
        desc01 = getResources().getString(R.string.Desc_z34);
        gif01 = Gifs.z34;
        video01 = Videos.z34;

        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34;
        video02 = Videos.z34;

        ejercicio03 = getResources().getString(R.string.z34);
        desc03 = getResources().getString(R.string.Desc_z34);
        gif03 = Gifs.z34;
        video03 = Videos.z34;

        ejercicio04 = getResources().getString(R.string.z34);
        desc04 = getResources().getString(R.string.Desc_z34);
        gif04 = Gifs.z34;
        video04 = Videos.z34;

        ejercicio05 = getResources().getString(R.string.z34);
        desc05 = getResources().getString(R.string.Desc_z34);
        gif05 = Gifs.z34;
        video05 = Videos.z34;

        ejercicio06 = getResources().getString(R.string.z34);
        desc06 = getResources().getString(R.string.Desc_z34);
        gif06 = Gifs.z34;
        video06 = Videos.z34;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07 = Videos.z34;

        ejercicio08 = getResources().getString(R.string.z34);
        desc08 = getResources().getString(R.string.Desc_z34);
        gif08 = Gifs.z34;
        video08 = Videos.z34;

        ejercicio09 = getResources().getString(R.string.z34);
        desc09 = getResources().getString(R.string.Desc_z34);
        gif09 = Gifs.z34;
        video09 = Videos.z34;

        ejercicio10 = getResources().getString(R.string.z34);
        desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = Gifs.z34;
        video10 = Videos.z34;

        ejercicio11 = getResources().getString(R.string.z34);
        desc11 = getResources().getString(R.string.Desc_z34);
        gif11 = Gifs.z34;
        video11 = Videos.z34;

        ejercicio12 = getResources().getString(R.string.z34);
        desc12 = getResources().getString(R.string.Desc_z34);
        gif12 = Gifs.z34;
        video12 = Videos.z34;

        ejercicio13 = getResources().getString(R.string.z34);
        desc13 = getResources().getString(R.string.Desc_z34);
        gif13 = Gifs.z34;
        video13 = Videos.z34;

        ejercicio14 = getResources().getString(R.string.z34);
        desc14 = getResources().getString(R.string.Desc_z34);
        gif14 = Gifs.z34;
        video14 = Videos.z34;

        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;

        // ASIGNAR EL TEXTO EN LA INTERFAZ
        TextView tv01 = findViewById(R.id.text01);
        // Each TextView gets the name stored for its row; the text01 to text15 IDs pair one-to-one
        // with ejercicio01 to ejercicio15.
        tv01.setText(ejercicio01);

        TextView tv02 = findViewById(R.id.text02);
        tv02.setText(ejercicio02);

        TextView tv03 = findViewById(R.id.text03);
        tv03.setText(ejercicio03);

        TextView tv04 = findViewById(R.id.text04);
        tv04.setText(ejercicio04);

        TextView tv05 = findViewById(R.id.text05);
        tv05.setText(ejercicio05);

        TextView tv06 = findViewById(R.id.text06);
        tv06.setText(ejercicio06);

        TextView tv07 = findViewById(R.id.text07);
        tv07.setText(ejercicio07);

        TextView tv08 = findViewById(R.id.text08);
        tv08.setText(ejercicio08);

        TextView tv09 = findViewById(R.id.text09);
        tv09.setText(ejercicio09);

        TextView tv10 = findViewById(R.id.text10);
        tv10.setText(ejercicio10);

        TextView tv11 = findViewById(R.id.text11);
        tv11.setText(ejercicio11);

        TextView tv12 = findViewById(R.id.text12);
        tv12.setText(ejercicio12);

        TextView tv13 = findViewById(R.id.text13);
        tv13.setText(ejercicio13);

        TextView tv14 = findViewById(R.id.text14);
        tv14.setText(ejercicio14);

        TextView tv15 = findViewById(R.id.text15);
        tv15.setText(ejercicio15);

        // INICIALIZAR LOS GIFS DE CADA FILA
        GifImageView gifImage01 = findViewById(R.id.gif01);
        // Glide loads the string in gif01 asynchronously and ties the request to this activity's
        // lifecycle, so a load still running is cleared when the activity is destroyed.
        Glide.with(this)
                .load(gif01)
                .into(gifImage01);

        GifImageView gifImage02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImage02);

        GifImageView gifImage03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImage03);

        GifImageView gifImage04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImage04);

        GifImageView gifImage05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImage05);

        GifImageView gifImage06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImage06);

        GifImageView gifImage07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImage07);

        GifImageView gifImage08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImage08);

        GifImageView gifImage09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImage09);

        GifImageView gifImage10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImage10);

        GifImageView gifImage11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImage11);

        GifImageView gifImage12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImage12);

        GifImageView gifImage13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImage13);

        GifImageView gifImage14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImage14);

        GifImageView gifImage15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImage15);

        // ASIGNAR LAS REPETICIONES TOTALES
        TextView t1 = findViewById(R.id.reps01);
        // Every row shows the same timeSerie value, for example 20 when only level2 is set; with
        // no level chosen and nothing stored earlier, setText receives null.
        t1.setText(timeSerie);

        TextView t2 = findViewById(R.id.reps02);
        t2.setText(timeSerie);

        TextView t3 = findViewById(R.id.reps03);
        t3.setText(timeSerie);

        TextView t4 = findViewById(R.id.reps04);
        t4.setText(timeSerie);

        TextView t5 = findViewById(R.id.reps05);
        t5.setText(timeSerie);

        TextView t6 = findViewById(R.id.reps06);
        t6.setText(timeSerie);

        TextView t7 = findViewById(R.id.reps07);
        t7.setText(timeSerie);

        TextView t8 = findViewById(R.id.reps08);
        t8.setText(timeSerie);

        TextView t9 = findViewById(R.id.reps09);
        t9.setText(timeSerie);

        TextView t10 = findViewById(R.id.reps10);
        t10.setText(timeSerie);

        TextView t11 = findViewById(R.id.reps11);
        t11.setText(timeSerie);

        TextView t12 = findViewById(R.id.reps12);
        t12.setText(timeSerie);

        TextView t13 = findViewById(R.id.reps13);
        t13.setText(timeSerie);

        TextView t14 = findViewById(R.id.reps14);
        t14.setText(timeSerie);

        TextView t15 = findViewById(R.id.reps15);
        // After this block every reps field shows one shared count; the rest time timePause
        // appears only in DialogInfo.
        t15.setText(timeSerie);

        // LINKS DE EJERCICIOS
        LinearLayout buttonEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout buttonEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout buttonEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout buttonEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout buttonEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout buttonEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout buttonEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout buttonEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout buttonEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout buttonEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout buttonEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout buttonEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout buttonEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout buttonEjer14 = findViewById(R.id.layoutEjer14);
        // Each of these IDs must exist in activity_clase_reps, or the setOnClickListener call on
        // the matching view fails with a NullPointerException.
        LinearLayout buttonEjer15 = findViewById(R.id.layoutEjer15);

        //EVENTO DE LOS BOTONES
        buttonEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read from the static fields when the tap happens, not when the
                // listener is created, so a later onCreate that reassigns them changes what this
                // row sends to DetailActCls.
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // The remaining handlers repeat this pattern with their own numbered fields; keeping the
        // numbers matched is what ties a tap on a row to that row's data.
        buttonEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        buttonEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        buttonEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        buttonEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        buttonEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        buttonEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        buttonEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        buttonEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        buttonEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        buttonEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        buttonEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        buttonEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        buttonEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // The last row sends the fifteenth set of values and has no special handling.
        buttonEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M6_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // BOTON DE CIERRE
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon reuses onBackPressed, so it and the system back key leave the same way,
        // finishing this screen and opening M6HomeActivity.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // BOTON DE MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu gets this activity as its context; it is constructed only for its
                // effect and the object is not kept.
                new DialogMenu(M6_2ActivityReps.this);
            }
        });

        // BOTON DE INFORMACION
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside its constructor, so nothing needs
                // to be stored here.
                new DialogInfo(M6_2ActivityReps.this);
            }
        });

        // ASIGNAR LA VALIDACION DE DATA INTENT
        onNewIntent(getIntent());

        // CHECKBOX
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
        // All fifteen lookups finish before any listener is attached, so validar, which reads
        // every box, never meets an unassigned field when a box changes.
        checkBox15 = findViewById(R.id.circle_check_box15);

        // CHECKBOX ACTIONS
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean b) {
                // Every change, checked or unchecked, goes to validar; the boolean b is ignored
                // because validar rereads all fifteen boxes itself.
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

    // VALIDAR EL CHECKBOX
    public void validar() {
        // The && chain stops at the first unchecked box, so the dialog opens only when all fifteen
        // are checked; unchecking and rechecking any box later runs this again and opens another
        // DialogFinal, since nothing records that one was already shown.
        if (checkBox01.isChecked()
                && checkBox02.isChecked()
                && checkBox03.isChecked()
                && checkBox04.isChecked()
                && checkBox05.isChecked()
                && checkBox06.isChecked()
                && checkBox07.isChecked()
                && checkBox08.isChecked()
                && checkBox09.isChecked()
                && checkBox10.isChecked()
                && checkBox11.isChecked()
                && checkBox12.isChecked()
                && checkBox13.isChecked()
                && checkBox14.isChecked()
                && checkBox15.isChecked()) {
            // DialogFinal builds and shows itself in its constructor, so creating it is all that
            // is needed.
            new DialogFinal(this);
        }
    }

    // FUNCION PARA EL RE INICIO DE CHECKBOX
    public void doItAgain() {
        // Clearing starts with the first box, so even if CircleCheckBox calls its listener on each
        // setChecked, validar finds an unchecked box and does not reopen the final dialog.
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

    // DIALOG INFORMATION
    public class DialogInfo {
        /**
         * Builds a full-width, bottom-anchored, untitled dialog with a transparent window
         * background and the DialogAnimation style, fills it from the activity's statics and shows
         * it; because it is cancelable, tapping outside it or pressing back also closes it.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to be called before setContentView, and this order keeps
            // that rule.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // setLayout comes after setContentView and sizes the window to the full width and the
            // content's height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // VISTAS DE DIALOGO
            TextView tittle = dialog.findViewById(R.id.textRutina);
            tittle.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // The exercise field shows the repetition count and the rest field the pause, for
            // example 25 and 45 at level 3.
            timeEx.setText(timeSerie);

            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            TextView coachTittle = dialog.findViewById(R.id.textCoach);
            coachTittle.setText(R.string.espacio);

            TextView tittleTime = dialog.findViewById(R.id.tittle_time_reps);
            // The time label is set to the repetitions wording and the coach caption to the
            // espacio string, so the layout reads as a reps routine.
            tittleTime.setText(R.string.hint_reps);

            ImageView coach = dialog.findViewById(R.id.ImgCoach);
            coach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show() comes last so the dialog appears only after all its views are filled.
            dialog.show();
        }
    }

    // DIALOGO ANIMADO DE CONFETI
    public class DialogFinal {
        /**
         * Builds the completion dialog the same way as DialogInfo, then adds a pulsing trophy,
         * four action buttons and two confetti effects.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // VISTAS DE DIALOGO
            TextView tittle = dialog.findViewById(R.id.tTittle);
            tittle.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(myAnim);

            Button buttonClose = dialog.findViewById(R.id.buttonSalir);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit only dismisses the dialog; the boxes stay checked.
                    dialog.dismiss();
                }
            });

            Button buttonStrerching = dialog.findViewById(R.id.buttonStretching);
            buttonStrerching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct from the given context without dismissing this dialog or
                    // finishing the activity.
                    Intent stretching = new Intent(context, CoolDownAct.class);
                    context.startActivity(stretching);
                }
            });

            // BOTON DE RE INICIO DE CHECKBOX
            Button btnAgain = dialog.findViewById(R.id.DoItAgain);
            btnAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are cleared before the dismissal; doItAgain belongs to the
                    // enclosing activity, which this inner class reaches directly.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // BOTON DE COMPARTIR
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the app link from the url_App string as plain text through a system
                    // chooser titled "Share with", where the user picks the receiving app.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            // Logo as confetti shape
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo drawable becomes a confetti shape and is stored in the activity field
            // because rain() reads it later in this constructor.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // This view comes from the dialog's layout, not the activity's, and is kept in the
            // activity field that rain() and the tap handler use.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Tapping the view launches another burst

            EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // The tap burst emits 50 particles per second for 5 seconds, 250 in all, each living
            // 2000 ms; a spread of 90 makes a 90-degree cone around the 270 angle, and particles
            // start anywhere along the top edge from relative x 0.0 to 1.0.
            final Party party = new PartyFactory(emitter)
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
                    // Each tap starts another burst on the same view; the party is built once and
                    // reused for every tap.
                    M6_2ActivityReps.this.konfettiView.start(party);
                }
            });
            // rain() has to follow the assignments of konfettiView and drawableShape above because
            // it dereferences both; it starts before the dialog is shown.
            rain();
            dialog.show();
        }
    }

    // FUNCION DE LA ANIMACION DE CONFETTI
    public void rain() {
        // Setup emitter
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // The opening rain emits 100 particles per second for 5 seconds, 500 in all, as squares,
        // circles and the logo shape; a 360-degree spread sends them in every direction at speeds
        // from 0 to 15, starting along the top edge between relative x 0.0 and 1.0.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // Start
        konfettiView.start(party);
    }

    // FUNCION PARA SALIR AL DETALLE DE RUTINA
    @Override
    public void onBackPressed() {
        // finish() only schedules this activity to close, so the startActivity below still runs
        // with a valid context; because super.onBackPressed is never called, leaving always opens
        // M6HomeActivity instead of returning to whatever screen launched this one.
        finish();
        Intent intent = new Intent(this, M6HomeActivity.class);
        startActivity(intent);
    }
}
