/*
 * Runs a timed rest screen for the exercise whose data Ent02Act holds in ejercicio15, desc15,
 * gif15 and video15, with the rest length taken from Ent02Act.timePause. onCreateView wires the
 * views and starts a CountDownTimer that ticks every 100 ms. When it finishes it can whistle and
 * speak the exercise name, then replaces this fragment with a new M15. The pause and info buttons
 * and onPause stop the timer only by setting isPaused, which the next tick checks before calling
 * cancel(). The arrow buttons set isCanceled and load M14 or M15 at once, and Continue starts a
 * fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M15;

public class P15 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Ent02Act.timePause; it also sets the progress divisor
     * (duration * 10) used by every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    //Boolean Pausar
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons; like isPaused it makes the next tick of a running timer
     * call cancel(), and only Continue clears it.
     */
    private boolean isCanceled = false;

    //Nombre Ejercicio Anterior
    String ejercicio0Name;
    /**
     * Exercise this rest leads into; shown as the title and spoken when the countdown ends or the
     * right button is pressed.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Milliseconds left as of the last tick that ran while unpaused; Continue restarts from this
     * value, so it is still 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The shared static exercise data is read once, here, so this screen keeps these values
        // for as long as its view lives.
        ejercicio0Name = Ent02Act.ejercicio14;
        ejercicioName = Ent02Act.ejercicio15;
        ejercicioDesc = Ent02Act.desc15;
        ejercicioGif = Ent02Act.gif15;
        ejercicioVideo = Ent02Act.video15;

        TextView tv1 = (TextView) view.findViewById(R.id.titulo);
        tv1.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source named in ejercicioGif into the GifImageView; onStart later
        // starts its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // SRC_IN tints the drawable in the view with id ejer15, so the color_rojo_dark color
        // replaces its colors while its alpha shape is kept.
        ImageView iv = (ImageView) view.findViewById(R.id.ejer15);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // The height is in pixels and is written into the existing params object before the view's
        // first layout pass.
        lp.height = 100;

        // Final copies captured for the detail listener, so its Intent carries the values read
        // above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout botDetail = view.findViewById(R.id.info);
        botDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening details also pauses the countdown: the next tick sees isPaused and
                // cancels, so after returning the user must press Continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise under the extra keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView tv4 = (TextView) view.findViewById(R.id.textPausa);
        tv4.setText(R.string.preparate);

        // Obtenga las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Obtener la duración de la pausa
        duration = Integer.parseInt(Ent02Act.timePause);


        // Inicializar la barra de progreso y el TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the filled part is drawn from the opposite
        // end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        //Instancio la clase que va a reproducir voz
        ttsManager = new TTSManager();
        // One TTS helper is set up here and reused by every button and by the timer's onFinish.
        ttsManager.init(getContext());


        // Duración en milisegundos
        long durationMillis = duration * 1000;


        ImageView botPausa = (ImageView) view.findViewById(R.id.pausa);
        botPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer stops itself on its next tick, and
                // timeRemaining keeps the value from the last unpaused tick.
                isPaused = true;

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });

        //Ejercicio Anterior
        ImageView botLeft = (ImageView) view.findViewById(R.id.left);
        botLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags makes any running timer cancel itself on its next tick once
                // this screen is replaced.
                isCanceled = true;

                //Voz
                if (sharedPref.getBoolean("voz", true)) {

                    // Going back announces the previous exercise, read from Ent02Act.ejercicio14.
                    ttsManager.initQueue(ejercicio0Name);

                }

                // Replaces this screen with a new M14 fragment.
                loadFragment(new M14());

            }
        });

        //Ejercicio Siguiente
        ImageView botRight = (ImageView) view.findViewById(R.id.right);
        botRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                //Voz
                if (sharedPref.getBoolean("voz", true)) {

                    // Skipping ahead announces the exercise this rest leads into, then loads M15
                    // without waiting for the countdown.
                    ttsManager.initQueue(ejercicioName);

                }

                loadFragment(new M15());

            }
        });

        ImageView botContinuar = (ImageView) view.findViewById(R.id.continuar);
        botContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it.
                isPaused = false;
                isCanceled = false;


                // Crea un nuevo objeto CountDownTimer con la cantidad de milisegundos restantes
                // Inicia el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer; each tick that runs overwrites
                    // timeRemaining, so a later pause and Continue resume from the newest value.
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) { // Comprueba si el temporizador está pausado o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso en función de la duración
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Same percentage of time left as the first timer computes, based on
                            // the full duration rather than the resumed span.
                            progressBar.setProgress(progress);

                            // Actualizar el valor de timeRemaining al tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el temporizador si se ha pulsado el botón de pausa o cancelar
                        }
                    }

                    // The resumed timer only loads M15; unlike the first timer it plays no
                    // whistle, speaks no name and does not zero the bar.
                    public void onFinish() {
                        // Acciones a realizar cuando el temporizador ha finalizado
                        Fragment fragment = new M15();
                        loadFragment(fragment);

                    }
                }.start();


            }
        });

        // Crea un objeto CountDownTimer con la duración en milisegundos
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Ticks keep updating only while neither flag is set; a set flag makes this tick
                // call cancel(), which is how pause, info, onPause and the arrows stop the
                // countdown.
                if (!isPaused && !isCanceled) { // Comprueba si el temporizador está pausado o cancelado
                    // Whole seconds left, truncated: 9950 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso en función de la duración
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The progress is millisUntilFinished / (duration * 10), the percent of the
                    // rest still left: with duration 10 the divisor is 100, so 10000 ms gives 100
                    // and 7500 ms gives 75.
                    progressBar.setProgress(progress);

                    // Actualizar el valor de timeRemaining al tiempo restante actual
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancela el temporizador si se ha pulsado el botón de pausa o cancelar
                }
            }

            // Runs when the rest elapses uninterrupted: optional whistle and name announcement,
            // bar reset to 0, then M15 replaces this fragment.
            public void onFinish() {
                // Acciones a realizar cuando el temporizador ha finalizado
                Fragment fragment = new M15();


                //Pito
                if (sharedPref.getBoolean("pito", true)) {

                    // Both the pito and voz preferences count as on when they are unset, since
                    // each getBoolean defaults to true.
                    SoundPool.playWhistle(getContext());

                }


                //Voz
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);

                }


                progressBar.setProgress(0);
                loadFragment(fragment);
            }
        };

        // Inicia la cuenta regresiva
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts, but isPaused is left as it is, so a
        // countdown stopped earlier stays stopped until Continue.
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
        // The running timer cancels on its next tick while the fragment is paused, and
        // timeRemaining keeps the point to resume from.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager;
        // the new fragment replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
