/*
 * Runs the timed screen for the third exercise of the Ent07 workout, reading its name,
 * description, GIF and video from Ent07Activity, plus the fourth exercise's name for
 * announcements. Building the view starts a countdown of timeSerie seconds at once; its 100 ms
 * ticks update the seconds label and progress bar and store the remaining time in timeRemaining.
 * The isPaused and isCanceled flags link the buttons to the timers: setting them makes the running
 * timer cancel on its next tick, and continue clears them and starts a new timer from
 * timeRemaining. The left arrow leads to P3. The right arrow and a finished countdown announce the
 * next exercise and lead to P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P4;

public class M3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds per set from Ent07Activity.timeSerie. Each tick divides by duration * 10, so it must
     * be positive for the bar to work.
     */
    private int duration;
    /**
     * ejercicioNext holds the fourth exercise's name. It is used only in the forward
     * announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Raised by pause, info, both arrows and onPause. A running timer checks it on every tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time shown on screen, in milliseconds. Continue's new timer counts down from
     * this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The values are copied from Ent07Activity's static fields when the view is created and
        // are not refreshed afterwards.
        ejercicio = Ent07Activity.ejercicio03; desc = Ent07Activity.desc03; gif = Ent07Activity.gif03; video = Ent07Activity.video03;
        ejercicioNext = Ent07Activity.ejercicio04;
        TextView textTitle = view.findViewById(R.id.titulo);
        textTitle.setText(ejercicio);

        // Inicializar el gifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the view. Start and stop of the animation happen in the
        // listeners and lifecycle callbacks.
        Glide.with(this).load(gif).into(gifImageView);

        //texto para la ventana de detalle
        String titu = ejercicio, des = desc, g = gif, v = video;
        //Mostrar ejercicio a realizar - indicador
        ImageView imageInd = (ImageView) view.findViewById(R.id.ejer3);
        // Flags slot ejer3 in the indicator row with ic_tool_8. The 100 set as the height below is
        // in pixels.
        imageInd.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageInd.getLayoutParams();
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening details pauses the workout: the GIF stops and isPaused makes the timer cancel on
        // its next tick. The intent carries the four values captured above.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        // Both keys read below default to true, so voice prompts ("voz") and the whistle ("pito")
        // are on unless turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //CONTADOR
        duration = Integer.parseInt(Ent07Activity.timeSerie); //segundos
        // Iniciar el temporizador del botón
        ImageView buttonStart = view.findViewById(R.id.continuar);
        // Resets both flags first so the fresh timer does not cancel itself. It then counts down
        // from timeRemaining. Example: timeRemaining 27,500 with duration 60 shows 27 and a bar of
        // 27500/600 = 45.
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación al hacer clic en el botón
                gifImageView.startAnimation();
                // Iniciar el temporizador
                isPaused = false;
                isCanceled = false;
                long timeRemainingMillis = timeRemaining;
                new CountDownTimer(timeRemainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Finalizar el temporizador si isPaused o isCanceled son verdaderos
                            cancel();
                        } else {
                            // Actualizar el progreso del temporizador y el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the time left into 100 down to 0 by dividing by duration * 10.
                            // With duration 60, 60,000 ms gives 100 and 6,000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only updated when not paused, so it holds the value continue resumes
                            // from.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // ttsManager is already set by the time any click is handled, because it is
                // created before onCreateView returns.
                if (sharedPref.getBoolean("voz", true)) {
                    String now = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(now);
                }
            }
        });

        // Define el botón de pausa
        ImageView pause = view.findViewById(R.id.pausa);
        // Raises isPaused after the voice cue. The timer cancels on its next tick, and
        // timeRemaining keeps the last shown value.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String now = getResources().getString(R.string.sn_pause);;
                    ttsManager.initQueue(now);
                }
                isPaused = true;
            }
        });

        // Define el botón izquierdo
        ImageView buttonLeft = view.findViewById(R.id.left);
        // Returns to P3 after flagging the timer paused and canceled. It speaks the pausa text
        // followed by this exercise's name when "voz" is on.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String now = getResources().getString(R.string.pausa);
                    String namex = ejercicio;
                    ttsManager.initQueue(now + namex);
                }
                P3 fragment = new P3();
                loadFragment(fragment);
            }
        });

        // Define el botón derecho
        ImageView buttonRight = view.findViewById(R.id.right);
        // Moves on to P4, stopping the timer the same way. The announcement uses the next
        // exercise's name instead of the current one.
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String now = getResources().getString(R.string.pausa);
                    String namex = ejercicioNext;
                    ttsManager.initQueue(now + namex);
                }
                P4 fragment = new P4();
                loadFragment(fragment);
            }
        });

        // Found before the first timer starts, since its ticks update progressBar and textView
        // straight away.
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation reverses which end of the bar empties first.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Built after the listeners are attached. That is fine because they only use it on click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Inicializar la duración del temporizador a partir de un dato externo
        int durationInMillis = duration * 1000; // Convertir segundos a milisegundos
        // Starts counting immediately on view creation. Example: timeSerie "60" gives 60,000 ms in
        // 100 ms ticks.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Finalizar el temporizador si isPaused o isCanceled son verdaderos
                    cancel();
                }else { // Actualizar el progreso del temporizador y el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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
        // The GIF plays again on every start, even if the countdown is still paused.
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
        // Pausing the fragment pauses the countdown too: the timer cancels on its next tick until
        // continue is pressed.
        isPaused = true;
    }

    /**
     * Called when a timer reaches zero. It clears the bar, whistles if "pito" is on, speaks the
     * pausa text plus the fourth exercise's name if "voz" is on, and replaces this screen with P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String now = getResources().getString(R.string.pausa);
            ttsManager.initQueue(now + ejercicioNext);
        }
        P4 fragment = new P4();
        loadFragment(fragment);
    }

    /**
     * Replaces the content of content_main in the host activity with the given fragment and
     * commits without a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
