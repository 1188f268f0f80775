/*
 * Runs one timed exercise screen. It reads the title, description, GIF and video fields numbered
 * 12 from Dia24, shows the GIF with Glide, and counts down Dia24.timeSerie seconds on a timer text
 * and a progress bar. Every timer's onTick reads the shared flags isPaused and isCanceled. Any
 * button or lifecycle step that sets one of them makes the running timer cancel itself, and
 * timeRemaining keeps the last shown time so the continue button can restart from it. When the
 * count ends, or the forward button is pressed, it announces the next exercise and replaces itself
 * in content_main with a P13. The back button loads a P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Copied from Dia24 in onCreateView; ejercicioNext is the name spoken on the forward and
     * finish paths.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Bandera para pausar el contador
    /**
     * Set only by the back and forward buttons just before the fragment is replaced; the continue
     * button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Written on each accepted tick, so after a pause it holds the value from the last tick, up to
     * 100 ms before the pause happened.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador cuando se pausa

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia24 fields are static and must be filled before this fragment is created; the
        // field numbered 13 is read only so the forward path can announce it.
        ejercicio = Dia24.ejercicio12;
        desc = Dia24.desc12;
        gif = Dia24.gif12;
        video = Dia24.video12;
        ejercicioNext = Dia24.ejercicio13;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        ImageView imageToolView = view.findViewById(R.id.ejer12);

        // Effectively final locals, so the anonymous click listener below can capture them.
        String titulo = ejercicio;
        String descr =  desc;
        String gifUrl = gif;
        String videoUrl = video;



        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        imageToolView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageToolView.getLayoutParams();
        // Height in pixels, written into the params object the view already holds, so it applies
        // at the view's first layout.
        params.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel itself on its next tick, so the
                // countdown stays frozen while the detail screen is open until the continue button
                // is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);


            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string of seconds, otherwise Integer.parseInt throws
        // NumberFormatException; for example "20" gives 20.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView pButton = view.findViewById(R.id.continuar);
        pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Continuar la cuenta regresiva desde donde se quedó
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved time rather than the full duration; after a pause at
                // 5,600 ms the new timer runs for 5,600 ms.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 20 the divisor is 200, so
                            // 20,000 ms gives 100, 10,000 ms gives 50 and 199 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // The voz key defaults to true, so speech stays on unless it has been stored as
                // false.
                if (sharedPref.getBoolean("voz", true)){
                    String cont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cont);
                }
            }
        });

        ImageView pbutton = view.findViewById(R.id.pausa);
        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String cont = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cont);
                }
                isPaused = true; // Pausar la cuenta regresiva
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar la cuenta regresiva
                // Both flags are set so the still-running timer stops on its next tick even though
                // this fragment is being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicio;
                    String sound = part1 + part2;
                    ttsManager.initQueue(sound);
                }
                // Going back loads a P12 and announces the current exercise name.
                P12 nextFragment = new P12();
                loadFragment(nextFragment);
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar la cuenta regresiva
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicioNext;
                    String sound = part1 + part2;
                    ttsManager.initQueue(sound);
                }
                // Same destination and announcement as onCountdownFinish, but without the whistle
                // or the progress reset.
                P13 nextFragment = new P13();
                loadFragment(nextFragment);
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar 180 degrees, so it drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached; the listeners only use it on a click, which
        // comes after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 20 gives 20,000, with a tick every 100 ms.
        long millisInFuture = duration* 1000;
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Solo actualizar si no está pausado
                    // Integer division truncates, so 19,900 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar tiempo restante
                } else {
                    // When paused or canceled, the timer stops itself here instead of updating,
                    // and timeRemaining keeps the value of the last accepted tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after onPause the countdown stays stopped until the continue
        // button is pressed.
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
        // Leaving the foreground freezes the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It zeroes the bar, plays the whistle when pito
     * (default true) is set, speaks pausa followed by the next exercise name when voz is set, then
     * moves on to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String part1 = getResources().getString(R.string.pausa);
            String part2 = ejercicioNext;
            String sound = part1 + part2;
            ttsManager.initQueue(sound);
        }
        P13 nextFragment = new P13();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached because of getActivity(). The replace is not added to
        // the back stack, and commit schedules it rather than running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
