/*
 * Runs the last timed screen of the sequence shown, for the exercise in Dia24's ...15 fields. It
 * shows the title and GIF and counts down Dia24.timeSerie seconds. When the time runs out it shows
 * and speaks R.string.end and replaces itself with MFinal. There is no next exercise, so the right
 * button is hidden and only the left button navigates, back to P15. Pausing, the info tap and
 * navigation set isPaused and isCanceled, which the running timer reads on each tick to cancel
 * itself. Continue restarts from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Unlike the earlier screens, there is no next-exercise name here, because finishing leads to
     * MFinal instead of another exercise.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Cleared only by continue; set by pause, the info tap, onPause and the left button.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button, together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last tick's remaining milliseconds and is the starting length for the timer
     * continue creates; it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static Dia24 fields must be filled before the view is created, since they are read
        // only here.
        ejercicio = Dia24.ejercicio15;
        desc = Dia24.desc15;
        gif = Dia24.gif15;
        video = Dia24.video15;

        TextView tituloExercise = rootView.findViewById(R.id.titulo);
        tituloExercise.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener and passed to DetailActCls as extras.
        String t = ejercicio;
        String d = desc;
        String g = gif;
        String v = video;

        // Shows the tool icon in the ejer15 slot and sets its height to 100 pixels through its
        // layout params.
        ImageView tools = rootView.findViewById(R.id.ejer15);
        tools.setImageResource(R.drawable.ic_tool_8);

        tools.getLayoutParams().height = 100;

        LinearLayout lay = rootView.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view2) {

                // Pauses before leaving for the detail screen; the countdown stays stopped after
                // returning until continue is pressed.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent cap = new Intent(getContext(), DetailActCls.class);
                cap.putExtra("titulo", t);
                cap.putExtra("desc", d);
                cap.putExtra("gif", g);
                cap.putExtra("video", v);
                startActivity(cap);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt needs a numeric string; the result also forms the progress divisor, so it must
        // be above zero.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView go = rootView.findViewById(R.id.continuar);
        continuarBtnPause(go);

        ImageView pause = rootView.findViewById(R.id.pausa);
        pauseBtn(pause);

        ImageView left = rootView.findViewById(R.id.left);
        leftBtn(left);

        ImageView right = rootView.findViewById(R.id.right);
        // Hidden because there is no later exercise to skip to, so no listener is attached.
        right.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar drains from the other side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Ready before the first timer starts, so every initQueue call, including the end
        // announcement, finds it initialised.
        ttsManager.init(getContext());

        // The product is worked out as an int, then widened; for example, 20 s gives 20000 ms.
        long durationInMillis = duration * 1000;

        // Starts as soon as the view is built, ticking every 100 ms; later timers from continue
        // share the same fields.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Either flag cancels this timer on the spot, so onFinish, and with it the move to
                // MFinal, never happens after a pause or navigation.
                if (!isPaused && !isCanceled) {
                    // Actualizar la vista del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left: with duration 20, 20000 ms gives 20000/200 = 100, 5000 gives
                    // 25, and under 200 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador si está en pausa o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Manejar el final de la cuenta regresiva aquí
                onCountdownFinish();
            }
        }.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF runs only while the fragment is started; onPause and onStop stop it.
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
        // Leaving the foreground also pauses the countdown; only continue resumes it.
        isPaused = true;

    }

    /**
     * Sets the bar to 0, shows R.string.end in place of the seconds, and stops the GIF. It then
     * whistles if "pito" is set and speaks the end text if "voz" is set, with both defaulting to
     * true, and replaces this screen with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn_prep = getResources().getString(R.string.end);
            ttsManager.initQueue(sn_prep);
        }

        loadFragment(new MFinal());
    }

    /**
     * Clears both flags and starts a new countdown from timeRemaining; the earlier timer has
     * already cancelled itself by then.
     */
    private void continuarBtnPause(ImageView go) {

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar con el tiempo restante guardado
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la vista del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador si está en pausa o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Manejar el final de la cuenta regresiva aquí
                        onCountdownFinish();
                    }
                }.start();

                // The spoken resume cue follows the restart and depends on "voz".
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_prep = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_prep);
                }
            }
        });
    }

    /**
     * The flag set here takes effect at the running timer's next tick, which cancels it and keeps
     * timeRemaining.
     */
    private void pauseBtn(ImageView pause) {

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_prep = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_prep);
                }

                isPaused = true;

            }
        });
    }

    private void leftBtn(ImageView left) {

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flags go up before the swap so the running timer stops instead of finishing and
                // loading MFinal over P15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prepare = getResources().getString(R.string.pausa);
                    // Speaks R.string.pausa followed by this screen's exercise name, then loads
                    // P15.
                    ttsManager.initQueue(prepare+ejercicio);
                }

                loadFragment(new P15());
            }
        });
    }

    /**
     * Replaces the content of R.id.content_main with one committed transaction; it calls
     * getActivity(), so it needs the fragment attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
