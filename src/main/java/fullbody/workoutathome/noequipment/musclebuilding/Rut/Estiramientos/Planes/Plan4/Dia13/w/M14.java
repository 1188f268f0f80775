/*
 * Runs the Dia13 exercise screen that follows M13 and uses the same layout and controls. It reads
 * the fourteenth set of Dia13 fields, and the fifteenth name to announce. It counts down
 * Dia13.timeSerie seconds while playing the exercise GIF, and every 100 ms tick updates the label,
 * the progress bar and the saved remainder. Pausing, the info screen, navigation and onPause stop
 * the count only by setting flags that each tick checks. Reaching zero or pressing the right
 * button loads P15; the left button loads P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P15;

public class M14 extends Fragment{
    private ProgressBar progressBar;
    private TextView textView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;

    /**
     * Stays null until late in onCreateView. Only listeners and the finish path use it, and they
     * run after that point.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private int duration;
    /**
     * Raised by pause, info, both navigation buttons and onPause. Any timer still running cancels
     * itself on the tick after it sees this.
     */
    private boolean isPaused = false;
    /**
     * Raised only when the user navigates away. continuar resets it to false with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick and used by continuar as the new timer length. At 0 it gives a
     * timer of zero length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the static Dia13 fields for this screen, so they must be filled before this
        // fragment is created. ejercicioNext only feeds the spoken announcements.
        ejercicio = Dia13.ejercicio14;
        desc = Dia13.desc14;
        gif = Dia13.gif14;
        video = Dia13.video14;
        ejercicioNext = Dia13.ejercicio15;

        TextView titulofe = (TextView) view.findViewById(R.id.titulo);
        titulofe.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured by the info listener, so the detail screen receives the values read here.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ima = (ImageView) view.findViewById(R.id.ejer14);
        ima.setImageResource(R.drawable.ic_tool_8);
        // The layout params height is in pixels.
        ima.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the countdown through isPaused. After returning,
                // onStart restarts only the GIF; the count waits for continuar.
                gifImageView.stopAnimation(); // Detener la animación del GIF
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

        String timeSerieString = Dia13.timeSerie;
        // Parsed as whole seconds, for example "45" gives 45. Text that isn't a number throws
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(timeSerieString); // Tiempo en segundos

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); // Iniciar la animación del GIF
                // Flags are cleared first so the new timer's own ticks don't cancel it. Its length
                // is whatever the last live tick saved.
                isPaused = false;
                isCanceled = false;
                long durationMillis = timeRemaining; // Usar el tiempo restante

                CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates: 8999 ms shows 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is measured against the full duration. With duration 45 and
                            // 9000 ms left: 9000 / 450 = 20.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless "voz" is stored as false.
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String sound_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound_weiter);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String sound_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound_pause);
                }
                // The running timer stops on its next tick. timeRemaining keeps the value from its
                // last live tick, and continuar restarts from there.
                isPaused = true;

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the switch makes the orphaned timer cancel itself on
                // its next tick, instead of later calling onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String sound_pause = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;
                    // The pausa string and the exercise name are concatenated with nothing between
                    // them.
                    ttsManager.initQueue(sound_pause + siguiente);
                }
                Fragment fragment14 = new P14();
                loadFragment(fragment14);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag order as the left button, so the old timer can't later reach onFinish
                // and load P15 a second time.
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String sound_pause = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;
                    ttsManager.initQueue(sound_pause + siguiente);
                }
                Fragment fragment15 = new P15();
                loadFragment(fragment15);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored while it drains.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created after the listeners are attached. No click can reach them before onCreateView
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 s gives 45000 ms, ticking every 100 ms.
        long durationMillis = duration * 1000; // Convert to milliseconds
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView and again after returning from another screen. It only restarts
        // the GIF.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // The count stops on its next tick and is not resumed automatically.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called when a timer reaches zero. It empties the bar, whistles unless "pito" is stored
        // as false, speaks the pausa string with the next name and loads P15.
        progressBar.setProgress(0);
        boolean beep = sharedPref.getBoolean("pito", true);;
        if (beep) {
            SoundPool.playWhistle(getContext());
        }
        boolean sound = sharedPref.getBoolean("voz", true);
        if (sound) {
            String sound_pause = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            ttsManager.initQueue(sound_pause + siguiente);
        }
        Fragment fragment15 = new P15();
        loadFragment(fragment15);
    }

    public void loadFragment(Fragment fragment) {
        // The fragment in R.id.content_main is replaced with no back-stack entry added here. This
        // needs an attached activity because of the direct getActivity() call.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
