/*
 * Runs the seventh timed exercise step of the day. It pulls its title, description, animation,
 * video and the eighth exercise's name from Dia05 static fields and counts down Dia05.timeSerie
 * seconds. Pause, info, onPause and the side buttons set shared flags that each countdown checks
 * on every tick, cancelling itself when one is set, while timeRemaining keeps the point continuar
 * resumes from. Left loads P7 and right loads P8. At zero it may whistle and announce the next
 * exercise, then loads P8 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P8;

public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds for this step, from Dia05.timeSerie; also used in the tick's progress percentage.
     */
    private int duration;
    String desc;
    String ejercicio;
    String gif;
    String ejercicioNext;
    String video;
    private GifImageView gifImageView;


    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the side buttons and onPause; each countdown cancels itself on the first
     * tick that finds it true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before they replace this fragment; reset by
     * continuar.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran while not paused; it is the length of the
     * countdown continuar creates.
     */
    private long timeRemaining=0;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads the seventh exercise's fields and the eighth exercise's name once, when the view
        // is built.
        ejercicio = Dia05.ejercicio07;
        desc = Dia05.desc07;
        gif = Dia05.gif07;
        video = Dia05.video07;
        ejercicioNext = Dia05.ejercicio08;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured by the info listener so the detail activity gets the values read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView icon = rootView.findViewById(R.id.ejer7);
        icon.setImageResource(R.drawable.ic_tool_8);
        int newHeight = 100;  // Cambia este valor a la altura deseada
        // The new height is in pixels, written to the layout params before the first layout pass.
        icon.getLayoutParams().height = newHeight;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Opening details pauses the step; the countdown cancels on its next tick and must
                // be resumed with continuar.
                isPaused=true;
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value must parse as a whole number of seconds; a non-numeric value throws here, and
        // 0 would make the duration * 10 divisor in each tick zero.
        duration=Integer.parseInt(Dia05.timeSerie);

        ImageView button = rootView.findViewById(R.id.continuar);
        button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Resuming clears both flags before starting a new countdown from timeRemaining;
                // if they were still set, that timer would cancel on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el contador
                long timeToContinue = timeRemaining;
                new CountDownTimer(timeToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Remaining share of the step as 0 to 100: duration 20 gives divisor
                            // 200, so 5000 ms left shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining=millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice feedback is on unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(words);
                }


            }
        });

        ImageView detener = rootView.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(words);
                }
                // The flag alone stops the timer, which cancels itself within one 100 ms tick and
                // leaves timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        ImageView left=rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first makes this countdown cancel on its next tick, so it
                // cannot also finish and load P8 after P7 has replaced the screen.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.pausa);
                    String wordsName = ejercicio;
                    ttsManager.initQueue(words + wordsName);
                }
                loadFragment(new P7());
            }
        });

        ImageView right=rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead announces and opens the same P8 target as a normal finish, but
                // without the whistle.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.pausa);
                    String wordsName = ejercicioNext;
                    ttsManager.initQueue(words + wordsName);
                }
                loadFragment(new P8());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is shown turned 180 degrees, so its fill shrinks from the opposite end as the
        // percentage falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        // Set up after the click listeners, which use it only when clicked, after this method has
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el contador
        long timeToTimer = duration*1000;
        // duration*1000 is computed as an int and widened to long: 20 seconds is 20000 ms, with
        // ticks every 100 ms.
        new CountDownTimer(timeToTimer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // On the first tick that finds either flag set, the timer cancels; it does not
                // restart by itself.
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining=millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation resumes on start; the countdown stays stopped until continuar.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();;
    }

    @Override
    public void onPause() {
        super.onPause();


        // Poner en pausa
        gifImageView.stopAnimation();
        // Covering or leaving the screen pauses the countdown, which stops on its next tick.
        isPaused = true;
    }


    /**
     * Called from both countdowns' onFinish. It zeroes the bar, whistles if "pito" is on (default
     * true), speaks the pause string and the eighth exercise's name, then loads P8.
     */
    private void onCountdownFinish() {
        // Detener el progreso en 0
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String words = getResources().getString(R.string.pausa);
            String wordsName = ejercicioNext;
            // The two strings are joined with no separator before being queued for speech.
            ttsManager.initQueue(words + wordsName);
        }
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so the fragment has to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
