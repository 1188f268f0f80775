/*
 * Drives the sixth timed exercise of Dia22. It shows Dia22's exercise 06 data and counts
 * Dia22.timeSerie seconds down on a text label and a rotated progress bar. When the count ends it
 * whistles, speaks the name of exercise 07 and replaces itself with P7. Pausing works through the
 * isPaused and isCanceled fields, which any live timer checks on each tick. Resuming builds a new
 * timer from timeRemaining. The left button jumps to P6 and the right button to P7, both through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P7;

public class M6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttSManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked by every timer's onTick, and a timer that sees it set cancels itself, so a pause
     * lags by at most one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    /**
     * Updated only while a timer is live. The continue button starts its replacement timer from
     * this value.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Taken from Dia22's statics at view creation. The next exercise's name is kept for the
        // speech on finish and on the right button.
        ejercicio = Dia22.ejercicio06;
        desc = Dia22.desc06;
        gif = Dia22.gif06;
        video = Dia22.video06;
        ejercicioNext = Dia22.ejercicio07;
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These locals are effectively final so the info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView correctImageView = rootView.findViewById(R.id.ejer6);
        // Marks the ejer6 indicator with ic_tool_8 and a height of 100, set before layout so the
        // next measure uses it.
        correctImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = correctImageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing without cancelling means that, after the detail activity closes, the
                // countdown remains stopped until continue is tapped.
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold an integer number of seconds, or parseInt throws and the screen
        // fails to build.
        duration = Integer.parseInt(Dia22.timeSerie);


        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A stopped timer is never restarted. Continuing creates a new one whose length is
                // the time left when the old one last ticked.
                long timeRemainingMillis = timeRemaining; // Tiempo restante en milisegundos

                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the remaining fraction as 0–100. With timeSerie "20" the
                            // divisor is 200: 20000 ms gives 100, 8000 gives 40 and 150 gives 0.
                            // The label truncates, so 19990 ms reads "19".
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice prompts are on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownText = getResources().getString(R.string.sn_weiter);
                    ttSManager.initQueue(countdownText);
                }
            }
        });


        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttSManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView leftButton = (ImageView) rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Cancelling as well as pausing keeps an old timer from reaching onFinish and
                // loading P7 after this navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownText = getResources().getString(R.string.pausa);
                    String ejercicio = M6.this.ejercicio;
                    ttSManager.initQueue(countdownText + ejercicio);
                }
                // Returns to P6, speaking R.string.pausa followed by the current exercise's name.
                Fragment fragment = new P6();
                loadFragment(fragment);


            }
        });


        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Manual skip: it has the same speech and destination as onCountdownFinish, but no
                // whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String countdownText = getResources().getString(R.string.pausa);
                    String ejercicio = ejercicioNext;
                    ttSManager.initQueue(countdownText + ejercicio);
                }
                // Moves forward to P7.
                Fragment fragment2 = new P7();
                loadFragment(fragment2);


            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so that its fill shrinks from the other end as the
        // countdown runs.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Initialised during onCreateView, which precedes any button click, so the listeners never
        // see it null.
        ttSManager = new TTSManager();
        ttSManager.init(getContext());

        // For example, "20" seconds becomes 20000 ms. progressBar and textView are already
        // assigned, as onTick needs them on the first tick.
        long timeInMillis = duration * 1000; // Convertir a milisegundos
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // The flag is noticed on this tick, and this timer ends here instead of
                    // continuing in the background.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any lifecycle pause halts the countdown, and it is resumed only by the continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called only by a timer that reached zero uncancelled. It clears the bar, whistles if
        // "pito" is on by default or stored true, speaks exercise 07 and loads P7.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" was stored false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String countdownText = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;
            ttSManager.initQueue(countdownText + ejercicio);
        }

        Fragment fragment = new P7();
        loadFragment(fragment);


    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached. The replace is committed without being added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
