/*
 * Runs the rest countdown shown before exercise 06 of the WEnt05 routine, then replaces itself
 * with the M6 exercise screen. onCreateView reads the exercise texts, media URLs and pause length
 * from static fields of WEnt05, fills the layout and starts a timer that ticks every 100 ms. The
 * timer and the buttons share isPaused, isCanceled and timeRemaining: pausing only raises a flag
 * that the running timer checks on its next tick, and Continue builds a new timer from the last
 * recorded timeRemaining. The left and right buttons jump at once to M5 or M6 through
 * loadFragment, as the timer's finish does with M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w.M6;

public class P6 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Polled by every running timer's onTick, so setting it stops the countdown at the next tick
     * instead of at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not paused; the Continue button restarts from
     * this value, so it must be kept up to date on each tick.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Name of the exercise before this one, spoken by the left button before it goes back to
        // M5.
        ejercicio0Name =WEnt05.ejercicio05;
        ejercicioName = WEnt05.ejercicio06;
        ejercicioDesc = WEnt05.desc06;
        ejercicioGif = WEnt05.gif06;
        ejercicioVideo = WEnt05.video06;

        //tittle name
        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        //cambia gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; onStart and onPause then only start or stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

//change image position 6
        ImageView imageView = view.findViewById(R.id.ejer6);;
        // Swaps the icon for slot 6 in the progress row and tints it so the current position
        // stands out; the height of 100 is in pixels, not dp.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;
        LinearLayout layoutButton = view.findViewById(R.id.info);
        // Opens the detail screen for the upcoming exercise; isPaused is set first so the
        // countdown halts while the user reads and does not run on behind the new activity.
        layoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });




        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Holds the user's "voz" (spoken cues) and "pito" (whistle) switches; both default to true
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        String siguId = WEnt05.timePause;;
        // The pause length is stored as text in seconds; a value that is not a whole number makes
        // parseInt throw NumberFormatException here, before any timer starts.
        duration = Integer.parseInt(siguId);



        // Inicializar la barra de progreso y el TextView
         progressBar = view.findViewById(R.id.progressBar);
         // Rotating the bar by 180 degrees mirrors it, so the filled part shrinks from the other
         // end as progress falls.
         progressBar.setRotation(180);
         textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        // Duración del countdown en milisegundos
        final long countdownDuration = duration * 1000;




        ImageView sonidoImageButton = view.findViewById(R.id.pausa);
        // Pause does not cancel the timer directly; it only sets the flag, and the timer cancels
        // itself on its next tick while timeRemaining keeps the last value.
        sonidoImageButton.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String soundPausa = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(soundPausa);
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // isCanceled and isPaused stop the running timer before the screen is replaced, so its
        // onFinish will not load another fragment later.
        left.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String soundleft = ejercicio0Name;
                ttsManager.initQueue(soundleft);
            }
            Fragment nuevoFragmento = new M5();
            loadFragment(nuevoFragmento);
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String soundright = ejercicioName;
                ttsManager.initQueue(soundright);
            }
            Fragment nuevoFragmento = new M6();
            loadFragment(nuevoFragmento);
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, since the earlier timer
        // cancelled itself and cannot resume.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar desde el tiempo restante
                final long countdownDuration = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(countdownDuration, 100L) {

                    public void onTick(long millisUntilFinished) {
                        // Comprobar si el usuario ha pausado o cancelado el countdownTimer
                        if (isPaused || isCanceled) {
                            // Cancelar el countdownTimer
                            cancel();

                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // actualiza el texto con el tiempo restante

                            // Gives the share of time left as 0 to 100: with duration 20, 10000 ms
                            // left gives 10000 / 200 = 50; the divisor uses the full pause length,
                            // not the resumed length, so the bar continues where it stopped.
                            int secondsRemaining = (int) (millisUntilFinished / (duration*10)); // calcula el porcentaje restante
                            progressBar.setProgress(secondsRemaining); // actualiza la barra de progreso
                            timeRemaining = millisUntilFinished; //// actualiza la variable de tiempo (global) con los milisegundos restantes.
                        }

                    }

                    // Unlike the first timer's finish, a resumed run goes straight to M6 with no
                    // whistle or spoken name.
                    public void onFinish() {
                        Fragment nuevoFragmento = new M6();
                        loadFragment(nuevoFragmento);
                    }
                };

                // Iniciar el countdownTimer
                countDownTimer.start();
            }
        });

        // Crear el CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(countdownDuration, 100L) {

            // Runs every 100 ms; the displayed seconds use integer division, so 4900 ms shows "4".
            public void onTick(long millisUntilFinished) {
                // Comprobar si el usuario ha pausado o cancelado el countdownTimer
                if (isPaused || isCanceled) {
                    // Cancelar el countdownTimer
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // actualiza el texto con el tiempo restante

                    int secondsRemaining = (int) (millisUntilFinished / (duration*10)); // calcula el porcentaje restante
                    progressBar.setProgress(secondsRemaining); // actualiza la barra de progreso
                    timeRemaining = millisUntilFinished; //// actualiza la variable de tiempo (global) con los milisegundos restantes.
                }
            }

            // Plays the whistle and speaks the exercise name according to the user's switches,
            // empties the bar, then moves on to M6.
            public void onFinish() {
                // Acciones que se realizan cuando el countdown ha finalizado
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String soundOne = ejercicioName;
                    ttsManager.initQueue(soundOne);

                }

                progressBar.setProgress(0);
                Fragment nuevoFragmento = new M6();
                loadFragment(nuevoFragmento);
            }
        };

        // Iniciar el countdownTimer
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the countdown is not restarted here and still needs the
        // Continue button after a pause.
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
        // Leaving the screen pauses the countdown through the shared flag, so it does not run out
        // and switch fragments while the fragment is in the background.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main without adding to the back stack, so Back does not return
     * to this pause screen; getActivity() is dereferenced, so the fragment must still be attached
     * when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener la referencia al FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Obtener la referencia al FragmentTransaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reemplazar el fragmento en el contenedor content_main
        transaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción de fragmentos
        transaction.commit();
    }
}
