/*
 * Runs one workout session screen: it locks portrait, shows a background image taken from
 * Dia05.imagenFondo, and hosts the exercise fragments in the content_main container, starting with
 * M1 on a fresh launch. Two header buttons open bottom-anchored dialogs: one lists the day's
 * fifteen exercises with their gifs and a shared duration, the other asks whether to leave the
 * session. The back key is routed to that same leave dialog, whose Salir button finishes this
 * activity and starts Dia05. All the data shown comes from static fields of Dia05, read when each
 * screen or dialog is built.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;

public class ActivityFrags extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only on a first launch: after a recreation the fragment manager restores whichever
        // fragment was showing, and replacing it here would restart the session at M1.
        if (savedInstanceState == null)
        {
            loadFragment(new M1());
        }

        //IMAGEN DE FONDO
        int md = Dia05.imagenFondo;
        // Dia05.imagenFondo is used as a drawable resource id, so it must hold a valid R.drawable
        // value when this activity is created.
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(md);

        //BOTON SEGUIMIENTO DE EJERCICIOS DIALOGO
        ImageView gif2 = findViewById(R.id.buttonInfoClases);
        gif2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Constructing DialogEnt builds and shows the exercise list at once; no reference
                // is kept, and the dialog lives until it is dismissed.
                new DialogEnt(ActivityFrags.this);
            }
        });

        //BOTON CERRAR CON DIALOGO
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same dialog as the back key, so both ways out ask for confirmation first.
                DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }
    /**
     * Swaps the given fragment into content_main with replace, so only one exercise fragment sits
     * in the container at a time; the transaction is committed asynchronously and is not added to
     * the back stack, so there is no earlier fragment to return to.
     */
    public void loadFragment(Fragment fragment)
    {
        // load fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    //BACK BUTTON DIALOGO
    public void onBackPressed()
    {
        // Overrides the default back behaviour without calling super, so back never closes the
        // activity by itself; it only opens the leave dialog.
        DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Builds a titleless dialog pinned to the bottom edge, full width and as tall as its content,
     * with a transparent window background so the layout's own shape shows; setCancelable(true)
     * lets the back key dismiss it, which leaves the session running.
     */
    private void DialogCerrarRutina(Context context)
    {
        final Dialog custom2 = new Dialog(context);
        custom2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custom2.setCancelable(true);
        (custom2.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        custom2.setContentView(R.layout.dialog_cerrar_rutina);
        (custom2.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        (custom2.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
        (custom2.getWindow()).setGravity(Gravity.BOTTOM);

        // All three views must exist in dialog_cerrar_rutina; a missing id gives null and the
        // listener setup below throws a NullPointerException.
        ImageView cerrar = custom2.findViewById(R.id.buttonCerrar);
        Button salir = custom2.findViewById(R.id.buttonSalir);
        Button continuar = custom2.findViewById(R.id.buttonContinuar);

        cerrar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                custom2.dismiss();
            }
        });
        salir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is dismissed before finishing so its window does not outlive the
                // activity.
                custom2.dismiss();
                ActivityFrags.this.finish();
                // This call comes after finish(), which only marks the activity to close, so the
                // start of Dia05 still goes through.
                ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Dia05.class));
            }
        });
        // Continuar and the close icon both just dismiss; neither touches the fragment's timer,
        // which opening this dialog did not pause either.
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                custom2.dismiss();
            }
        });
        custom2.show();
    }


    //DIALOGO LISTA COMPLETA DE EJERCICIOS
    public static class DialogEnt
    {
        /**
         * DialogEnt has no fields or other methods: its constructor does all the work, building a
         * bottom dialog with the same window setup as the leave dialog, filling fifteen rows, and
         * showing it at the end.
         */
        public DialogEnt(Context context)
        {
            final Dialog custom2 = new Dialog(context);
            custom2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            custom2.setCancelable(true);
            (custom2.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            custom2.setContentView(R.layout.dialog_clases_no_equip);
            (custom2.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            (custom2.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
            (custom2.getWindow()).setGravity(Gravity.BOTTOM);

            ImageView close = custom2.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    custom2.dismiss();
                }
            });

            // Rows 1 to 15 are filled in order from Dia05.ejercicio01 to ejercicio15; the layout
            // dialog_clases_no_equip must define text01 to text15, gif01 to gif15 and secs01 to
            // secs15, or the matching call throws on null.
            TextView slUbd1 = custom2.findViewById(R.id.text01);
            String titulo = Dia05.ejercicio01;
            slUbd1.setText(titulo);
            TextView slUbd2 = custom2.findViewById(R.id.text02);
            String titulo2 = Dia05.ejercicio02;
            slUbd2.setText(titulo2);
            TextView slUbd3 = custom2.findViewById(R.id.text03);
            String titulo3 = Dia05.ejercicio03;
            slUbd3.setText(titulo3);
            TextView slUbd4 = custom2.findViewById(R.id.text04);
            String titulo4 = Dia05.ejercicio04;
            slUbd4.setText(titulo4);
            TextView slUbd5 = custom2.findViewById(R.id.text05);
            String titulo5 = Dia05.ejercicio05;
            slUbd5.setText(titulo5);
            TextView slUbd6 = custom2.findViewById(R.id.text06);
            String titulo6 = Dia05.ejercicio06;
            slUbd6.setText(titulo6);
            TextView slUbd7 = custom2.findViewById(R.id.text07);
            String titulo7 = Dia05.ejercicio07;
            slUbd7.setText(titulo7);
            TextView slUbd8 = custom2.findViewById(R.id.text08);
            String titulo8 = Dia05.ejercicio08;
            slUbd8.setText(titulo8);
            TextView slUbd9 = custom2.findViewById(R.id.text09);
            String titulo9 = Dia05.ejercicio09;
            slUbd9.setText(titulo9);
            TextView slUbd10 = custom2.findViewById(R.id.text10);
            String titulo10 = Dia05.ejercicio10;
            slUbd10.setText(titulo10);
            TextView slUbd11 = custom2.findViewById(R.id.text11);
            String titulo11 = Dia05.ejercicio11;
            slUbd11.setText(titulo11);
            TextView slUbd12 = custom2.findViewById(R.id.text12);
            String titulo12 = Dia05.ejercicio12;
            slUbd12.setText(titulo12);
            TextView slUbd13 = custom2.findViewById(R.id.text13);
            String titulo13 = Dia05.ejercicio13;
            slUbd13.setText(titulo13);
            TextView slUbd14 = custom2.findViewById(R.id.text14);
            String titulo14 = Dia05.ejercicio14;
            slUbd14.setText(titulo14);
            TextView slUbd15 = custom2.findViewById(R.id.text15);
            String titulo15 = Dia05.ejercicio15;
            slUbd15.setText(titulo15);

            // Each gif field is a string handed to Glide, which loads it asynchronously into the
            // GifImageView; the context passed to the constructor scopes those loads.
            GifImageView slUbi1 = (GifImageView) custom2.findViewById(R.id.gif01);
            String foto1 = Dia05.gif01;
            Glide.with(context).load(foto1).into(slUbi1);

            GifImageView slUbi2 = (GifImageView) custom2.findViewById(R.id.gif02);
            String foto2 = Dia05.gif02;
            Glide.with(context).load(foto2).into(slUbi2);

            GifImageView slUbi3 = (GifImageView) custom2.findViewById(R.id.gif03);
            String foto3 = Dia05.gif03;
            Glide.with(context).load(foto3).into(slUbi3);

            GifImageView slUbi4 = (GifImageView) custom2.findViewById(R.id.gif04);
            String foto4 = Dia05.gif04;
            Glide.with(context).load(foto4).into(slUbi4);

            GifImageView slUbi5 = (GifImageView) custom2.findViewById(R.id.gif05);
            String foto5 = Dia05.gif05;
            Glide.with(context).load(foto5).into(slUbi5);

            GifImageView slUbi6 = (GifImageView) custom2.findViewById(R.id.gif06);
            String foto6 = Dia05.gif06;
            Glide.with(context).load(foto6).into(slUbi6);

            GifImageView slUbi7 = (GifImageView) custom2.findViewById(R.id.gif07);
            String foto7 = Dia05.gif07;
            Glide.with(context).load(foto7).into(slUbi7);

            GifImageView slUbi8 = (GifImageView) custom2.findViewById(R.id.gif08);
            String foto8 = Dia05.gif08;
            Glide.with(context).load(foto8).into(slUbi8);

            GifImageView slUbi9 = (GifImageView) custom2.findViewById(R.id.gif09);
            String foto9 = Dia05.gif09;
            Glide.with(context).load(foto9).into(slUbi9);

            GifImageView slUbi10 = (GifImageView) custom2.findViewById(R.id.gif10);
            String foto10 = Dia05.gif10;
            Glide.with(context).load(foto10).into(slUbi10);

            GifImageView slUbi11 = (GifImageView) custom2.findViewById(R.id.gif11);
            String foto11 = Dia05.gif11;
            Glide.with(context).load(foto11).into(slUbi11);

            GifImageView slUbi12 = (GifImageView) custom2.findViewById(R.id.gif12);
            String foto12 = Dia05.gif12;
            Glide.with(context).load(foto12).into(slUbi12);

            GifImageView slUbi13 = (GifImageView) custom2.findViewById(R.id.gif13);
            String foto13 = Dia05.gif13;
            Glide.with(context).load(foto13).into(slUbi13);

            GifImageView slUbi14 = (GifImageView) custom2.findViewById(R.id.gif14);
            String foto14 = Dia05.gif14;
            Glide.with(context).load(foto14).into(slUbi14);

            GifImageView slUbi15 = (GifImageView) custom2.findViewById(R.id.gif15);
            String foto15 = Dia05.gif15;
            Glide.with(context).load(foto15).into(slUbi15);

            // Every row shows the same Dia05.timeSerie string, the value M1 also parses as its
            // countdown length in seconds.
            TextView secs01 = custom2.findViewById(R.id.secs01);
            secs01.setText(Dia05.timeSerie);

            TextView secs02 = custom2.findViewById(R.id.secs02);
            secs02.setText(Dia05.timeSerie);

            TextView secs03 = custom2.findViewById(R.id.secs03);
            secs03.setText(Dia05.timeSerie);

            TextView secs04 = custom2.findViewById(R.id.secs04);
            secs04.setText(Dia05.timeSerie);

            TextView secs05 = custom2.findViewById(R.id.secs05);
            secs05.setText(Dia05.timeSerie);

            TextView secs06 = custom2.findViewById(R.id.secs06);
            secs06.setText(Dia05.timeSerie);

            TextView secs07 = custom2.findViewById(R.id.secs07);
            secs07.setText(Dia05.timeSerie);

            TextView secs08 = custom2.findViewById(R.id.secs08);
            secs08.setText(Dia05.timeSerie);

            TextView secs09 = custom2.findViewById(R.id.secs09);
            secs09.setText(Dia05.timeSerie);

            TextView secs10 = custom2.findViewById(R.id.secs10);
            secs10.setText(Dia05.timeSerie);

            TextView secs11 = custom2.findViewById(R.id.secs11);
            secs11.setText(Dia05.timeSerie);

            TextView secs12 = custom2.findViewById(R.id.secs12);
            secs12.setText(Dia05.timeSerie);

            TextView secs13 = custom2.findViewById(R.id.secs13);
            secs13.setText(Dia05.timeSerie);

            TextView secs14 = custom2.findViewById(R.id.secs14);
            secs14.setText(Dia05.timeSerie);

            TextView secs15 = custom2.findViewById(R.id.secs15);
            secs15.setText(Dia05.timeSerie);


            // Shown only after every view is bound, so the rows appear filled even though the gif
            // loads finish later.
            custom2.show();
        }
    }

}
