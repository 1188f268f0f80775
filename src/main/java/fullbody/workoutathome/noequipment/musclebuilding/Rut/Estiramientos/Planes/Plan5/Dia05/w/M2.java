/*
 * Runs one timed stretching exercise. It shows the second exercise's title and GIF, read from
 * Dia05's static fields, and counts down Dia05.timeSerie seconds before moving to the rest screen
 * P3. The first countdown, the timer that the continuar button builds, and the click handlers all
 * share isPaused, isCanceled and timeRemaining. A tick that finds either flag set calls cancel()
 * on its own timer, and the last stored remaining time is where a resumed countdown starts. The
 * left and right arrows leave early by loading P2 or P3, with an optional spoken cue when the
 * "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P3;

public class M2 extends Fragment{
    /**
     * Assigned near the end of onCreateView, after the listeners that use it are registered and
     * before the first countdown starts.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds per exercise. It gives the first timer's length (duration*1000 ms) and the
     * progress divisor duration*10.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and arrow buttons and by onPause; only the continuar button clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons just before they replace this screen. Like isPaused, it
     * makes the next tick cancel its timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It stays 0 until the first such
     * tick, so a resume before then passes 0 to the new timer.
     */
    private long timeRemaining = 0;
    /**
     * Filled from Dia05's second-exercise fields. ejercicioNext is exercise three, which is named
     * in the cue spoken before P3.
     */
    String ejercicio;
    String ejercicioNext;
    String gif;
    String desc;
    String video;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio02;
        desc = Dia05.desc02;
        gif = Dia05.gif02;
        video = Dia05.video02;
        ejercicioNext = Dia05.ejercicio03;

        TextView titulo=view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals freeze the values read above for the info listener to capture.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Swaps the image of indicator ejer2, whose number matches this screen, and sets its
        // layout height to 100 pixels by editing the params in place.
        ejer.getLayoutParams().height=100;

        LinearLayout showdetail =view.findViewById(R.id.info);
        showdetail.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        // The countdown halts on its next tick while the detail screen is open. On
                        // return onStart restarts only the GIF, so the timer waits for continuar.
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        // Pass the parameters to the DetailActCls activity
                        intent.putExtra("titulo", title);
                        intent.putExtra("desc", description);
                        intent.putExtra("gif", gifUrl);
                        intent.putExtra("video", videoUrl);
                        // Start the DetailActCls activity
                        startActivity(intent);
                    }
                });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie is a plain integer string; for
        // example, "30" gives a 30000 ms countdown.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView home = view.findViewById(R.id.continuar);
        home.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        long remainingTime = timeRemaining;  // Use the latest remaining time
                        // A fresh timer is needed because the earlier one called cancel() on the
                        // tick after pausing. This one starts from timeRemaining with the same 100
                        // ms tick and checks the same flags.
                        CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                                if (!isPaused && !isCanceled)  {

                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // This is the percentage of the exercise still left, since
                                    // ms/(duration*10) equals ms*100/(duration*1000). Example:
                                    // with duration 30 and 15000 ms left, 15000/300 = 50, and a
                                    // full 30000 ms gives 100. It relies on duration being
                                    // non-zero.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    // Stored only while running, so after a pause the value from
                                    // before the pause is kept for the next resume.
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    // The flags are polled on each tick instead of the timer being
                                    // held in a field, so a pause or arrow press takes effect at
                                    // the next tick.
                                    cancel();
                                }
                            }

                            @Override
                            public void onFinish() {
                                onCountdownFinish();
                            }
                        };
                        timer.start();

                        // The cue is queued after the timer starts. "voz" counts as on when the
                        // preference was never stored.
                        if (sharedPref.getBoolean("voz", true)) {
                            String ejercicioTitle = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(ejercicioTitle);
                        }
                    }
                });
        ImageView pause = view.findViewById(R.id.pausa);

        pause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        if (sharedPref.getBoolean("voz", true)) {
                            String ejercicioTitle = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(ejercicioTitle);
                        }
                        // Only raises the flag; the timer cancels on its next tick and leaves
                        // timeRemaining at its last stored value.
                        isPaused = true;
                    }
                });

        ImageView nextanterior=(ImageView)view.findViewById(R.id.left);
        nextanterior.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true;
                        // Stops the countdown on its next tick, so onCountdownFinish is not
                        // reached after P2 has replaced this screen.
                        isCanceled = true;

                        // Mostrar mensaje
                        if (sharedPref.getBoolean("voz", true)) {
                            String pause = getResources().getString(R.string.pausa);
                            String ejercicio1 = ejercicio;
                            // The R.string.pausa text is joined directly to the current exercise's
                            // name, with no separator added here.
                            ttsManager.initQueue(pause + ejercicio1);
                        }
                        // Inicia el nuevo fragmento de Pausa
                        Fragment fragment = new P2();
                        loadFragment(fragment);
                    }
                });

        ImageView nextamasdia=(ImageView)view.findViewById(R.id.right);
        nextamasdia.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isPaused = true;
                        isCanceled = true;

                        // Mostrar mensaje
                        if (sharedPref.getBoolean("voz", true)) {
                            String pause = getResources().getString(R.string.pausa);
                            String ejercicio3 = ejercicioNext;
                            // This is the same cue that onCountdownFinish speaks before P3, naming
                            // the next exercise.
                            ttsManager.initQueue(pause + ejercicio3);
                        }
                        // Inicia el nuevo fragmento de Pausa
                        Fragment fragment = new P3();
                        loadFragment(fragment);
                    }
                });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar fill from the opposite end, so it drains that way as
        // progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milisegundos = duration * 1000;
        // Created only after progressBar, textView and ttsManager are set, because onTick and
        // onFinish use them.
        CountDownTimer timer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled)  {
                    // Integer division drops the fraction, so 2900 ms left shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown stays as the flags left it.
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
        // Leaving the screen pauses the countdown, and only the continuar button resumes it.
        isPaused = true;

    }
    private void onCountdownFinish() {
        // Runs when the timer finishes. It resets the bar, whistles if "pito" is on (default on),
        // speaks the next exercise if "voz" is on, then P3 replaces this screen.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        // message
        if (sharedPref.getBoolean("voz", true)) {
            String ejercicioTitle = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;
            ttsManager.initQueue(ejercicioTitle + ejercicio);
        }
        //pausa
        Fragment secondClass = new P3();
        loadFragment(secondClass);
    }

    public void loadFragment(Fragment secondClass) {
        // getActivity() is non-null only while attached. commit schedules the replace in
        // R.id.content_main rather than running it at once, and throws IllegalStateException if
        // the activity's state has already been saved.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, secondClass);
        ft.commit(); // save the changes
    }

}
