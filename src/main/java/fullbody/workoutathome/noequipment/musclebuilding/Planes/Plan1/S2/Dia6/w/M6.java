/*
 * Shows the sixth exercise of Dia06ActTime as a countdown screen, then hands off to the P7
 * fragment. onCreateView reads that exercise's name, description, gif and video from static
 * fields, shows the title and animated gif, and starts a countdown of timeSerie seconds that
 * refreshes a digit label and a progress bar every 100 ms. The buttons and every timer share
 * isPaused, isCanceled and timeRemaining: the buttons only set flags, and a running timer notices
 * them on its next tick and cancels itself. Continue starts a fresh timer from timeRemaining. When
 * a countdown ends or the right arrow is pressed, P7 replaces this fragment; the left arrow loads
 * P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w;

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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    String video;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. Each timer checks it on every tick and cancels
     * itself once it is true, so a pause takes hold within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating to another fragment, and cleared again by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. It is 0 until the first tick, and it is the
     * length of the timer Continue creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,ejercicioNext;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia06ActTime.ejercicio06;
        desc = Dia06ActTime.desc06;
        gif = Dia06ActTime.gif06;
        video = Dia06ActTime.video06;
        ejercicioNext = Dia06ActTime.ejercicio07;
        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies captured by the info listener; they hold the values read when the view was
        // created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = view.findViewById(R.id.ejer6); ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag halts the running timer while the detail screen is open; Continue
                // resumes it.
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);

                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number of seconds, or parseInt throws NumberFormatException.
        // It must also be nonzero, because the progress step divides by duration * 10.
        duration =  Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView siguiente = view.findViewById(R.id.continuar);
        // Resume clears both flags and counts down only the remainder, e.g. 8700 ms if the last
        // tick before the pause saw that value. The earlier timer is not restarted; it cancels
        // itself on a tick that saw the flags set.
        siguiente.setOnClickListener(view1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long remainingTime = timeRemaining;
            new CountDownTimer(remainingTime, 100) {
                @Override
                public void onTick(long l) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(l / 1000));
                        // Gives the percent of time left. With duration 40, l = 40000 gives 40000
                        // / 400 = 100 and l = 10000 gives 25.
                        int progress = (int) (l / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = l;
                    } else {
                        // This timer is finished for good; any later resume uses a new timer from
                        // Continue.
                        cancel();
                    }
                }
                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();
            // Voice prompts are on unless the "voz" preference was stored as false.
            boolean voz = sharedPref.getBoolean("voz", true);
            if (voz) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set. The timer stops on its next tick, which leaves
                // timeRemaining at the last value displayed.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the timer stops before the fragment is replaced. The
                // prompt is the pausa string plus the current exercise's name.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio);
                }

                loadFragment(new P6());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to the same fragment the end of the countdown loads, but without the
                // whistle.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }

                loadFragment(new P7());
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar, filled in proportion to time left, drain toward
        // the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // The listeners above read this field when clicked, so they get the instance assigned
        // here.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 40 becomes 40000, counted down in 100 ms ticks.
        long timeInMillis = duration * 1000;
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = l;
                } else {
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
        gifImageView.startAnimation(); // Reanudar la animación cuando el fragmento vuelve a primer plano
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento sale del foco
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar la animación cuando el fragmento pasa a estar en segundo plano
        // Stops the countdown when the fragment goes to the background. On return only the gif
        // restarts; the timer waits for Continue.
        isPaused = true;
    }
    /**
     * Runs at the end of a countdown. It empties the bar, plays the whistle if "pito" is on
     * (default true), speaks the pausa string plus the next exercise's name if "voz" is on, and
     * then moves to P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }
        // Cargar el fragmento de pausa siguiente después de que se complete la cuenta regresiva
        loadFragment(new P7());
    }
    /**
     * Replaces the fragment in R.id.content_main. This needs the fragment attached, since
     * getActivity() returns null otherwise. commit() schedules the swap on the main thread rather
     * than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction;

        final FragmentActivity activity = getActivity();
        transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
