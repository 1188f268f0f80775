/*
 * Handles the seventh exercise of Dia22's sequence. It loads exercise 07's title, GIF, description
 * and video from Dia22's static fields and runs a countdown of Dia22.timeSerie seconds. The timers
 * share the isPaused, isCanceled and timeRemaining fields, so pause and navigation stop the active
 * timer on its next tick and continue restarts from the saved time. A completed count whistles,
 * announces exercise 08 and swaps in P8. The arrows swap in P7 on the left or P8 on the right
 * through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P8;

public class M7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttSManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read by each timer's onTick, and a timer seeing it set cancels itself, so pausing stops the
     * count within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    /**
     * Stores the milliseconds left as of the latest live tick and seeds the timer built on
     * continue.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Captured once at view creation from Dia22's statics, including the following exercise's
        // name for the announcements.
        ejercicio = Dia22.ejercicio07;
        desc = Dia22.desc07;
        gif = Dia22.gif07;
        video = Dia22.video07;
        ejercicioNext = Dia22.ejercicio08;
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies that are effectively final, required for capture by the anonymous info listener
        // below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView correctImageView = rootView.findViewById(R.id.ejer7);
        // Shows ic_tool_8 on the ejer7 indicator and sets its height to 100 before the view's
        // first layout.
        correctImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = correctImageView.getLayoutParams();
        layoutParams.height = 100;


        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pauses, so after returning from the detail screen the countdown stays
                // stopped until continue is pressed.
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

        // Whole seconds. If timeSerie is not an integer string, parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia22.timeSerie);


        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The previous timer has already cancelled itself, so a new one is created
                // covering only the time that was left.
                long timeRemainingMillis = timeRemaining; // Tiempo restante en milisegundos

                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0–100. With timeSerie "45" the divisor is
                            // 450: 45000 ms gives 100, 22500 gives 50 and 449 gives 0. The label
                            // drops fractions, so 44900 ms shows "44".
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

                // Spoken unless "voz" is stored as false; absence means on.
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


                // The cancel flag stops the active timer from later firing onFinish and replacing
                // whatever fragment is shown then.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownText = getResources().getString(R.string.pausa);
                    String ejercicio = M7.this.ejercicio;
                    ttSManager.initQueue(countdownText + ejercicio);
                }
                // Back to P7, with R.string.pausa plus this exercise's name spoken first.
                Fragment fragment = new P7();
                loadFragment(fragment);


            }
        });


        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping forward gives the same speech and target as a finished countdown,
                // without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String countdownText = getResources().getString(R.string.pausa);
                    String ejercicio = ejercicioNext;
                    ttSManager.initQueue(countdownText + ejercicio);
                }
                // Forward to P8.
                Fragment fragment2 = new P8();
                loadFragment(fragment2);


            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so its fill visibly retreats toward the other end as
        // progress drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Made before onCreateView returns, so it is ready before any listener can fire.
        ttSManager = new TTSManager();
        ttSManager.init(getContext());

        // For example, timeSerie "45" becomes 45000 ms. The timer starts only after the label and
        // bar it updates are assigned.
        long timeInMillis = duration * 1000; // Convertir a milisegundos
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // Ends this timer once pause or navigation is seen, and a later continue
                    // builds a new one.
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
        // Backgrounding the screen pauses the count through the shared flag, which only the
        // continue button clears.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs only when a timer expires without cancellation. It resets the bar, whistles if
        // enabled, announces exercise 08 and loads P8.
        progressBar.setProgress(0);

        // The whistle defaults to on when "pito" is absent.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String countdownText = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;
            ttSManager.initQueue(countdownText + ejercicio);
        }

        Fragment fragment = new P8();
        loadFragment(fragment);


    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() returns null after detaching. The
        // transaction replaces content_main's fragment and adds no back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
