/*
 * Drives the exercise 15 screen, which has no forward button. onCreateView loads that exercise's
 * data from WEnt07 into the fragment_clase_ejercicio layout and starts a WEnt07.timeSerie-second
 * countdown that refreshes the seconds text and progress bar every 100 ms. Controls pause or
 * abandon the countdown only through the isPaused and isCanceled flags that each tick checks.
 * timeRemaining lets continue start a new timer where the last one stopped. Left returns to P15,
 * and the end of the countdown shows and speaks the end text before loading MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.clase.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds from WEnt07.timeSerie. It sets the first timer's span and divides
     * the progress value, so it must be nonzero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Variable para realizar seguimiento del estado de pausa
    private boolean isCanceled = false; // Variable para realizar seguimiento del estado de cancelación
    /**
     * Only running ticks write it, so after a pause it keeps the last shown time for the continue
     * button.
     */
    private long timeRemaining = 0;  // Variable para almacenar el tiempo restante

    /**
     * Read from WEnt07's fields numbered 15. No next-exercise name is kept, since no cue here
     * names one.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio=WEnt07.ejercicio15;
        desc=WEnt07.desc15;
        gif=WEnt07.gif15;
        video=WEnt07.video15;

        // Configura el título del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured by the info listener and sent as extras to DetailActCls.
        String title= ejercicio;
        String description= desc;
        String gifU= gif;
        String videoU= video;

        ImageView ic = view.findViewById(R.id.ejer15);
        ic.setImageResource(R.drawable.ic_tool_8);
        // Pixels, not density-independent units: the ejer15 icon is 100 px tall on every screen.
        ic.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the countdown via isPaused, and only continue resumes
                // it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifU);
                intent.putExtra("video", videoU);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException if timeSerie is not an integer string, so the
        // screen would never be built.
        duration = Integer.parseInt(WEnt07.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer counting down from timeRemaining replaces the self-cancelled one.
                // The flags are cleared first so its ticks are not cancelled straight away.
                gifImageView.startAnimation();
                isPaused = false; // Reiniciar la variable isPaused
                isCanceled = false; // Reiniciar la variable isCanceled

                // Obtener el tiempo restante almacenado
                long remainingTime = timeRemaining;

                // Crear un nuevo temporizador con el tiempo restante
                CountDownTimer continueTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series remaining. For duration 60 and 30000 ms left:
                            // 30000 / 600 = 50, with the text showing 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // El temporizador debe ser cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Iniciar el temporizador nuevamente
                continueTimer.start();

                // Hablar el texto de reinicio nuevamente
                boolean play = sharedPref.getBoolean("voz", true);
                // voz defaults to true, so cues play unless the user has switched them off.
                if (play) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Hablar el texto de pausa
                boolean play = sharedPref.getBoolean("voz", true);
                if (play) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
                // The running timer stops only when its next tick finds this flag and calls
                // cancel().
                isPaused = true; // Se pausa el temporizador
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Se pausa el temporizador
                // Both flags are raised before leaving, so the timer cancels on its next tick
                // rather than running on behind the new screen.
                isCanceled = true;
                // Hablar el texto
                boolean play = sharedPref.getBoolean("voz", true);
                if (play) {
                    String textIntervalo = getResources().getString(R.string.pausa);
                    String textRepeat = ejercicio;
                    ttsManager.initQueue(textIntervalo + textRepeat);
                }
                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // With no next exercise, the right button is removed, and GONE means it also takes up no
        // space.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        //Cambiar Sentido
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set, which works because they can only fire after
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 60 becomes 60000 ms, counted down in 100 ms steps.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador debe ser cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Iniciar el temporizador
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visibility restarts only the animation. The countdown stays paused from onPause until
        // continue is pressed.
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
        isPaused = true; // Se pausa el temporizador
    }


    /**
     * Reached from either timer's onFinish. Unlike the earlier screens, it puts the end text in
     * place of the seconds and stops the GIF before whistling and speaking the end text.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Reproducir el pitido
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        // Hablar el texto
        boolean play = sharedPref.getBoolean("voz", true);
        if (play) {
            String textIntervalo = getResources().getString(R.string.end);
            ttsManager.initQueue(textIntervalo);
        }

                // The countdown's end leads to MFinal rather than to another exercise.
                MFinal fragment = new MFinal();
                loadFragment(fragment);

    }

    /**
     * Places the given fragment in content_main. This needs an attached fragment so that
     * getActivity() is non-null, and commit() only schedules the replacement.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
