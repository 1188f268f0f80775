/*
 * Runs the rest screen shown before the second exercise of this day. It reads the next exercise's
 * name, description, gif and video, and the pause length, from static fields of Dia06ActTime, then
 * counts the pause down with a text timer and a progress bar. Each countdown checks the shared
 * flags isPaused and isCanceled on every tick, cancels itself once either is set, and records the
 * time left in timeRemaining while running. Continue starts a fresh countdown from timeRemaining.
 * When a countdown finishes, or the right arrow is pressed, loadFragment swaps in M2; the left
 * arrow swaps in M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause. The running countdown sees it on its next tick
     * and cancels itself, so the remaining time freezes at the last running tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons when leaving this screen, and cleared again by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick. Continue restarts from here, so after a pause
     * the count resumes instead of starting over.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    //Valores del ejercicio
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Builds the view, wires every button and starts the first countdown straight away, so the
     * pause runs as soon as the view exists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View androidSlidingElementsIntoFocus = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Ejercicio traido de la actividad anterior
        ejercicio0Name = Dia06ActTime.ejercicio01;

        // The 02 fields describe the exercise that follows this pause, while ejercicio0Name above
        // holds the 01 name that the back arrow announces.
        ejercicioName = Dia06ActTime.ejercicio02;
        ejercicioDesc = Dia06ActTime.desc02;
        ejercicioGif = Dia06ActTime.gif02;
        ejercicioVideo = Dia06ActTime.video02;

        //Pasar valor siguiente ejercicio
        TextView titulo = androidSlidingElementsIntoFocus.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Gif
        gifImageView = androidSlidingElementsIntoFocus.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icono ejercicios
        ImageView ejer2 = androidSlidingElementsIntoFocus. findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its color with the dark red tint.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so the icon is set to 100 px at its first layout.
        ejer2.getLayoutParams().height = 100;

        // Effectively final locals captured by the info listener, so the intent carries the values
        // read at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        //Click listeneer en titulo para mas info entrenamiento
        LinearLayout datos = androidSlidingElementsIntoFocus.findViewById(R.id.info);
        datos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening the detail screen stops the countdown; after returning,
                // the user must press Continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textoPausa = androidSlidingElementsIntoFocus.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Duracion de la pausa
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = androidSlidingElementsIntoFocus.findViewById(R.id.progressBar);
        // A half-turn rotation draws the bar mirrored, so it empties toward the opposite side as
        // progress falls.
        progressBar.setRotation(180);

        textView = androidSlidingElementsIntoFocus.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Iniciar timer
        long millisInFuture = duration * 1000;
        // Ticks every 100 ms, so pause, info or an arrow takes effect within about one tick.
        final long countDownInterval = 100;

        //Boton pausa
        ImageView pausa = androidSlidingElementsIntoFocus.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                //Si voz activada damos aviso de pause
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }
            }
        });



        //Btn ir a ejercicio anterior//
        ImageView izquierda = androidSlidingElementsIntoFocus.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of updating a screen that is being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, the one the back arrow leads to.
                    String say = ejercicio0Name;
                    ttsManager.initQueue(say);
                }
                loadFragment(new M1());
            }
        });

        //Btn ir a siguiente ejercicio//
        ImageView derecha = androidSlidingElementsIntoFocus.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise this screen is resting before, since the right arrow
                    // skips the rest of the pause.
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }
                loadFragment(new M2());

            }
        });

        //Btn Continuar//
        ImageView continuar = androidSlidingElementsIntoFocus.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }
                gifImageView.startAnimation();
                // Flags are cleared before the new countdown starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick, e.g. paused with 12400 ms left, the new
                // countdown runs 12400 ms.
                long millisInFuture = timeRemaining;

                // Same tick logic as the first countdown, but on finishing it goes straight to M2,
                // with no whistle and no spoken name.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, truncated, so 12900 ms displays 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 0 to 100: with a duration of 30 the divisor
                            // is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());

                    }
                }.start();
            }
        });

        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale as the resumed countdown, so resuming continues the bar from
                    // where it stopped.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" was saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //Nombre del proximo ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String say = ejercicioName;
                    ttsManager.initQueue(say);
                }
                // Empties the bar explicitly, since the last tick may have left a value above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return androidSlidingElementsIntoFocus;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible, including after the detail
        // screen, but the countdown stays paused until Continue.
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
        //Timer pause
        isPaused = true;
    }
    /**
     * Replaces the fragment in content_main with the given one; getActivity() is dereferenced, so
     * it must run while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
