/*
 * Shows the rest pause before exercise 9 of the Ent01 routine. It reads the upcoming exercise's
 * name, description, gif and video from static fields of Ent01Activity, then counts down
 * Ent01Activity.timePause seconds with text and a progress bar. When the count ends it whistles,
 * speaks the exercise name and swaps itself for M9. The click handlers and both timers share
 * isPaused, isCanceled and timeRemaining. Pausing makes a running timer cancel itself on its next
 * tick, and play starts a fresh timer from the last remembered time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M9;

public class P9  extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every tick of either countdown checks isPaused and isCanceled, and cancels its timer when
     * either one is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every accepted tick, so the play button can restart the countdown from where it
     * stopped.
     */
    private long timeRemaining = 0;


    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P9() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This is the name of the exercise before this pause; the left button speaks it when going
        // back to M8.
        ejercicio0Name = Ent01Activity.ejercicio08;
        ejercicioName = Ent01Activity.ejercicio09;
        ejercicioDesc = Ent01Activity.desc09;
        ejercicioGif = Ent01Activity.gif09;
        ejercicioVideo = Ent01Activity.video09;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(P9.this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejer9Image = (ImageView) view.findViewById(R.id.ejer9);
        ejer9Image.setImageResource(R.drawable.ic_ejercicios);
        ejer9Image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer9Image.getLayoutParams().height = 100;

        // These locals are assigned only once, so they are effectively final and the anonymous
        // info listener can capture them.
        String titu, des, g, v;
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;

        //CARGA LAS CONDICIONES PARA SHOWINFO
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View clickedView) {
                        // Opening the detail screen also pauses the countdown; it stays paused
                        // when the user returns, until play is pressed.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                }
        );

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());

        //Utiliza el tiempo de pausa
        duration = Integer.parseInt(Ent01Activity.timePause);

        //STATUS BAR
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);

        //TEXTO DEL TIMER
        textView = (TextView) view.findViewById(R.id.timer);

        //VOZ
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //TIMER DE PAUSA

        long durationEnMilisegundos = duration * 1000;


        //BOTON PAUSE
        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación
                gifImageView.stopAnimation();
                // The running timer sees this flag within about 100 ms and cancels itself, keeping
                // the last timeRemaining.
                isPaused = true;
                // Voice prompts are on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        //BOTON VOLVER AL EJERCICIO ANTERIOR
        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The flags stop the current countdown on its next tick before this fragment is
                // replaced by the previous exercise's screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                P9.this.loadFragment (new M8());

            }
        });

        //BOTON SALTAR EJERCICIO
        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping stops the countdown the same way, then moves straight to M9 without
                // waiting.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                P9.this.loadFragment (new M9());
            }
        });

        //BOTON PLAY
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed countdown also ticks every 100 ms, starts from the saved
                // timeRemaining and runs the same tick logic as the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds are truncated, so 2999 ms shows as "2".
                            textView.setText("" + millisUntilFinished /1000);

                            // This gives the percent of the pause still left: with duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progresoActual = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progresoActual);

                            // Almacenar el tiempo restante para su uso posterior
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador cuando se detiene
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, a resumed countdown goes to M9 without
                        // the whistle or spoken name.
                        P9.this.loadFragment(new M9());
                    }
                }.start();

            }
        });

        //TIMER DE PAUSA

        new CountDownTimer(durationEnMilisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // El temporizador ha avanzado, actualiza la interfaz de usuario
                    textView.setText("" + millisUntilFinished / 1000);

                    // Progress is worked out as in the resumed timer; for example, 30000 ms at
                    // duration 30 gives 100 at the start.
                    int progresoActual = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progresoActual);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador cuando se detiene
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference has been stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The bar is cleared because the last tick may leave it slightly above zero.
                progressBar.setProgress(0);
                P9.this.loadFragment(new M9());
            }
        }.start();


        return view;
    }

    /**
     * Only the gif restarts here; the countdown stays paused after onPause until play is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausa la animación cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown too, so it does not keep running or switch
        // fragments in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits the change.
     * getActivity() is used, so this fragment must still be attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
