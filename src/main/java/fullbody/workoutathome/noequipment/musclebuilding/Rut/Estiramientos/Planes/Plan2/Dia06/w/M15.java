/*
 * Times exercise 15, the last one of Dia06. It copies that exercise's data from Dia06's static
 * fields, shows the name and a Glide-loaded GIF, and counts down Dia06.timeSerie seconds every 100
 * ms into a seconds label and a percentage bar. Click handlers and lifecycle callbacks stop the
 * countdown by setting isPaused or isCanceled, which the timer checks on each tick, and continue
 * starts a new timer from timeRemaining. There is no forward arrow; going back loads P15, and a
 * finished countdown shows and speaks the end text, then loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.exerciseTimer.MFinal;

public class M15 extends Fragment {

    /**
     * Loaded from Dia06 in onCreateView; there is no next exercise name because this screen is
     * followed by MFinal.
     */
    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable de estado para controlar si el temporizador está pausado.
    private boolean isCanceled = false; // Variable para controlar si el temporizador se canceló.
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Exercise length in seconds from Dia06.timeSerie, also the divisor base for the progress
     * percentage.
     */
    private int duration;
    private GifImageView gifImageView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia06.ejercicio15;
        desc = Dia06.desc15;
        gif = Dia06.gif15;
        video = Dia06.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF; starting and stopping its animation is done separately by onStart,
        // onStop, onPause and the handlers.
        Glide.with(this).load(gif).into(gifImageView);

        /*---------- Info ---------- */

        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView inImage= (ImageView) view.findViewById(R.id.ejer15);
        inImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams par = inImage.getLayoutParams();
        par.height = 100; // 100 es un ejemplo, ajusta el tamaño como necesites


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown cancels itself at its next tick while the details activity is
                // open, and continue resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(),
                        DetailActCls.class);
                intent.putExtra("titulo",titulo1);
                intent.putExtra("desc",desc1);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",video1);

                startActivity(intent);
            }
        });

        /*-------------Play pause & Progressbar ----------------*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia06.timeSerie);

        /*---------- Continuar ---------- */
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before the new timer ticks, or it would cancel itself
                // immediately.
                isCanceled = false;
                // Starts from the last value stored by a live tick, for example 5700 ms after a
                // pause while the label showed 5.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Comprobar si el temporizador está pausado o se canceló.
                        if (isPaused || isCanceled) {
                            // Si está pausado o se canceló, finaliza la cuenta atrás.
                            cancel();
                        } else {
                            // Truncates to whole seconds: 700 ms shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el porcentaje restante entre 0 y 100
                            int millisleftCount = (int) (millisUntilFinished / (duration * 10));
                            // With duration 45 the divisor is 450, so 45000 ms gives 100 and 22500
                            // ms gives 50.
                            progressBar.setProgress(millisleftCount);

                            // Guardar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                            }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                // Voz
                Boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String next = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but clicks only arrive once
                    // that method has returned.
                    ttsManager.initQueue(next);
                }

            }
        });


        /* ---------- Pausa ---------- */

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Voz
                Boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String next = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(next);
                }

                // The timer cancels on its next tick, and timeRemaining keeps the last displayed
                // time for continue.
                isPaused = true; // Cambia la variable de estado a pausado

            }
        });

        /***---------- Izquierda ----------***/
        /* ---------- Volver ---------- */

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer before P15 replaces this fragment.
                isCanceled = true;
                // Voz
                Boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    String next = getResources().getString(R.string.pausa);
                    String category = ejercicio;
                    // The pausa string and the exercise name are concatenated with no separator.
                    ttsManager.initQueue(next + category);
                }
                // Going back loads a new P15.
                Fragment nuevoFragment = new P15();
                loadFragment(nuevoFragment);

            }
        });

        /* ---------- Derecha y final de los ejercicios---------- */
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Hiding the right arrow leaves the finished countdown as the only way forward to MFinal.
        right.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // Created before the first countdown starts, since onCountdownFinish uses it to speak the
        // end text.
        ttsManager.init(getContext());

        // Calcular el tiempo en milisegundos una vez al principio
        long millisInFuture = duration * 1000;

        // Crear un nuevo CountDownTimer con el tiempo en milisegundos como parámetro
        new CountDownTimer(millisInFuture, 100) {

            // Same logic as the resume timer: stop on either flag, otherwise update the label, the
            // bar and timeRemaining.
            public void onTick(long millisUntilFinished) {
                // Comprobar si el temporizador está pausado o se canceló.
                if (isPaused || isCanceled) {
                    // Si está pausado o se canceló, finaliza la cuenta atrás.
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el porcentaje restante entre 0 y 100
                    int millisleftCount = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(millisleftCount);

                    // Guardar el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                }
            }


            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown stopped by onPause stays stopped until continue is
        // tapped.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background stops the countdown on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish(){
        // Empties the bar, because the last tick can leave it just above zero.
        progressBar.setProgress(0);
        // Unlike the other exercise screens, the label is replaced by the end text instead of a
        // number.
        textView.setText(R.string.end);

        // Stops the GIF because this is the last exercise.
        gifImageView.stopAnimation();
        // Whistle
        Boolean whistle = sharedPref.getBoolean("pito", true);
        if(whistle){
            SoundPool.playWhistle(getContext());
        }

        // Voz
        Boolean voz = sharedPref.getBoolean("voz", true);
        if(voz){
            // Speaks only the end text, with no exercise name, since no exercise follows.
            String next = getResources().getString(R.string.end);
            ttsManager.initQueue(next);
        }

        // MFinal takes over content_main once the last countdown ends.
        Fragment nuevoFragment = new MFinal();
        loadFragment(nuevoFragment);

    }

    public void loadFragment(Fragment fragment) {

        // getActivity() is null if the fragment is detached, so this must run while attached;
        // replace removes the current content_main fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
