/*
 * Drives the timed screen for the eleventh exercise of the day. It reads its name, description,
 * animation and video from static fields of Dia17, shows them, and counts down Dia17.timeSerie
 * seconds on a text label and a progress bar. Every control shares three fields: the isPaused and
 * isCanceled flags that a running timer checks each 100 ms tick before cancelling itself, and
 * timeRemaining, from which continuar builds a new timer. Reaching zero or tapping the right arrow
 * moves on to P12, and the left arrow loads P11. Voice cues follow the "voz" preference and the
 * whistle follows "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.p.P12;

public class M11 extends Fragment {

    /**
     * Set in onCreateView after the listeners are wired but before any click can reach them.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set length in whole seconds. It is also used in the progress divisor, so zero is not
     * allowed.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, onPause and the arrows. Only continuar lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Remaining milliseconds saved on each unpaused tick; continuar resumes from it. It stays 0
     * before the first tick runs.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    /**
     * Raised only by the arrows, so the old timer cancels on its next tick once the screen is
     * replaced.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video, ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields of Dia17 and must be filled before the fragment is built. Slot
        // 11 is this exercise and slot 12 is the one announced next.
        ejercicio = Dia17.ejercicio11;
        desc = Dia17.desc11;
        gif = Dia17.gif11;
        video = Dia17.video11;
        ejercicioNext = Dia17.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        LinearLayout info = view.findViewById(R.id.info);

        // Snapshots captured by the info listener as they are at view creation.
        String titulos = ejercicio;
        String descs = desc;
        String gifs = gif;
        String videos = video;

        ImageView img = view.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, here 100 px.
        img.getLayoutParams().height = 100;


        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pauses the animation and the countdown before DetailActCls opens. Neither
                // resumes on return until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true; // Establecer isPaused en true antes de navegar a otra pantalla
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulos);
                intent.putExtra("desc",descs);
                intent.putExtra("gif",gifs);
                intent.putExtra("video",videos);
                startActivity(intent);

            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-integer timeSerie. Zero would make the onTick
        // divisor duration * 10 zero.
        duration = Integer.parseInt(Dia17.timeSerie); // tiempo es en segundos
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up where the countdown stopped. For example, if it was paused at 8700 ms,
                // the new timer runs 8700 ms.
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncates to whole seconds, so 8700 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancel is the only way pause or navigation stops this timer;
                            // timeRemaining keeps the value from the last running tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acciones que se ejecutarán cuando el temporizador haya finalizado
                        onCountdownFinish();

                    }
                };
                timer.start();

                // The default is true, so "continue" is spoken unless voice is off.
                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });





        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer sees this on its next 100 ms tick and cancels itself.
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String text = getResources().getString(R.string.pausa);
                    String exer = ejercicio;
                    // The pausa text is glued to the name with no space. The left arrow names the
                    // current exercise and the right arrow names ejercicioNext.
                    ttsManager.initQueue(text + exer);
                }


                loadFragment(new P11());

            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String text = getResources().getString(R.string.pausa);
                    String exer = ejercicioNext;
                    ttsManager.initQueue(text + exer);
                }

                loadFragment(new P12());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar runs the opposite way on screen.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duracion = duration;

        // The cast binds to duracion only, so this is int multiplication: 45 seconds gives 45000
        // ms.
        int total = (int) duracion*1000;


        // The initial countdown begins once the view is built. No field holds it, so only its own
        // cancel() stops it.
        new CountDownTimer(total, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el TextView y la ProgressBar con el tiempo restante y la cantidad completada
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the set remaining. With duration 45, at 9000 ms left the progress
                    // is 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Acciones que se ejecutarán cuando el temporizador haya finalizado
                onCountdownFinish();

            }
        }.start();


        return view;

    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown waits for continuar.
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
        // Pausing the host also halts the countdown until continuar clears the flag.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It resets the bar, whistles if "pito" is set, speaks
     * ejercicioNext if "voz" is set (both default to true), then replaces the screen with P12.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String text = getResources().getString(R.string.pausa);
            String exer = ejercicioNext;
            ttsManager.initQueue(text + exer);
        }

        loadFragment(new P12());


    }
    /**
     * Swaps the fragment in R.id.content_main of the host activity without a back-stack entry. It
     * needs getActivity() to be non-null, that is, the fragment must be attached, and commit()
     * only schedules the replacement.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
