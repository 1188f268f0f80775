/*
 * Runs the rest countdown shown before the exercise whose name, description, GIF and video come
 * from Dia25's ejercicio06 fields. When the countdown finishes, M6 replaces this screen.
 * onCreateView inflates the pause layout and wires the pause, continue, left, right and info
 * controls. It then starts a countdown of Dia25.timePause seconds. Every timer callback reads the
 * shared isPaused and isCanceled flags and writes timeRemaining. Pausing only sets a flag.
 * Continuing starts a new timer from the last remaining time. The lifecycle callbacks start and
 * stop the GIF, and onPause halts the count.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    /**
     * Setting this or isCanceled does not stop a timer at once: its next onTick sees the flag and
     * calls cancel().
     */
    private boolean isPaused;
    private boolean isCanceled;
    /**
     * Last milliseconds-left value reported by a live tick. It stays 0 until the first tick, so
     * continuing before any tick starts a zero-length timer.
     */
    private long timeRemaining;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;

    public P6() {
        isPaused = false;
        timeRemaining = (long) 0;
        isCanceled = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is only spoken by the left button before M5 is loaded. The other four
        // fields describe the exercise this pause leads into.
        ejercicio0Name = Dia25.ejercicio05;
        ejercicioName = Dia25.ejercicio06;
        ejercicioDesc = Dia25.desc06;
        ejercicioGif = Dia25.gif06;
        ejercicioVideo = Dia25.video06;

        final TextView textHeader = view.findViewById(R.id.titulo);
        textHeader.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view here, and onStart begins the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // fondo ejercicios
        ImageView ejercicios = view.findViewById(R.id.ejer6);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in pixels and is set before the view is first laid out.
        ejercicios.getLayoutParams().height = 100;

        // Final copies for the info listener to capture and send as Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing keeps the count stopped while the detail screen is open. When it closes,
                // onStart restarts the GIF but the count stays paused until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView textFinish = view.findViewById(R.id.textPausa);
        textFinish.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia25.timePause is a string of whole seconds, and parseInt throws NumberFormatException
        // if it is not an integer.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the falling progress value shrink from the opposite
        // end.
        progressBar.setRotation((float) 180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Worked example: a timePause of 30 gives 30000 ms.
        long timerFromTime = (duration * 1000);

        // pausar el ejercicio
        ImageView start = view.findViewById(R.id.pausa);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference counts as enabled when it has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String myText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myText);
                }
            }
        });

        // fragment anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes the running timer cancel on its
                // next tick rather than reach its onFinish and load M6 over M5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myText = ejercicio0Name;
                    ttsManager.initQueue(myText);
                }
                loadFragment(new M5());
            }
        });

        // fragment siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myText = ejercicioName;
                    ttsManager.initQueue(myText);
                }
                loadFragment(new M6());
            }
        });

        // pasar a siguiente fragment
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String myText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(myText);
                }
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks are not cancelled straight away.
                isPaused = false;
                isCanceled = false;
                // The earlier timer has already cancelled itself, so this new one, seeded with
                // timeRemaining, is the only one counting.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!(isPaused) && !(isCanceled)) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300. At 15000 ms left the progress
                            // is 50, and at 30000 ms it is 100, so the bar falls from 100 to 0.
                            int timePaused = duration * 10;
                            int progressValue = (int) (millisUntilFinished / timePaused);
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown moves straight to M6 without the whistle or the spoken
                    // name.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Start Counting  Seconds
        new CountDownTimer(timerFromTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!(isPaused) && !(isCanceled)) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int timePaused = duration * 10;
                    int progressValue = (int) (millisUntilFinished / timePaused);
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference plays a whistle unless it has been explicitly turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String myText = ejercicioName;
                    ttsManager.initQueue(myText);
                }
                // The last tick leaves a value just above 0, so the bar is cleared explicitly
                // here.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // A fragment that leaves the foreground stops counting, and only the continue button
        // starts it again.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity. getActivity() must be non-null,
     * so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
