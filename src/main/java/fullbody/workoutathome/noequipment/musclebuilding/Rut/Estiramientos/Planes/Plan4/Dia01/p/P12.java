/*
 * Shows the rest period before exercise twelve of this day's plan and moves on to the M12 screen
 * when it ends. onCreateView copies the exercise's text, GIF and video from Dia01's static fields,
 * builds the pause layout, and starts a countdown of Dia01.timePause seconds. The shared flags
 * isPaused and isCanceled are the only way the buttons and lifecycle callbacks stop a timer: each
 * tick checks them and cancels itself when either is set. timeRemaining records the last tick so
 * the continue button can start a new timer for the rest, while previous and next replace this
 * screen with M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name, announced when the user goes back to M11.
     */
    String ejercicioGif, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicio0Name;
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each uncancelled tick and used as the length of a resumed
     * timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio11;
        ejercicioName = Dia01.ejercicio12;
        ejercicioDesc = Dia01.desc12;
        ejercicioGif = Dia01.gif12;
        ejercicioVideo = Dia01.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF referenced by Dia01.gif12; the lifecycle methods and button handlers
        // control whether it animates.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView tipoEjer = view.findViewById(R.id.ejer12);
        tipoEjer.setImageResource(R.drawable.ic_ejercicios);
        tipoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // The 100 assigned here is in pixels, not density-independent units.
        tipoEjer.getLayoutParams().height = 100;

        // Captured as final locals so the info click listener can pass them as intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening exercise details pauses the rest timer through the shared flag; it
                // restarts only when continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        int textPausaRes = R.string.preparate;
        textPausa.setText(textPausaRes);

        // Source of the "pito" and "voz" settings; an unset key reads as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; a value that is not an integer string throws NumberFormatException and
        // no view is created.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar deplete from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length converted to milliseconds for the timer, which fires every 100 ms.
        final long total = duration * 1000;
        new CountDownTimer(total, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // With no reference to the timer kept, the handlers stop it indirectly: they raise
                // a flag and the timer cancels itself on the following tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 2,300 ms shows "2".
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Percentage left on a 0–100 scale; for a 20 s rest, 15,000 ms gives 15000 /
                    // 200 = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice are both on by default; either can be switched off in
                // preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Once the rest runs out, the whistle and spoken name are triggered first, then
                // the screen moves to M12.
                loadFragment(new M12());
            }
        }.start();

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only raises the flag; the timer stops on its next tick and timeRemaining
                // holds the last value it recorded.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView Before = view.findViewById(R.id.left);
        Before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled too makes sure the timer stops instead of calling
                // loadFragment after this fragment has gone.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, taken from Dia01.ejercicio11.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        ImageView Next = view.findViewById(R.id.right);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Jumping ahead names the next exercise and opens M12 without playing the
                    // whistle.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
                gifImageView.startAnimation();
                // The flags must be cleared before starting, or the new timer would cancel itself
                // on its first tick.
                isPaused = false;
                isCanceled = false;
                final long millis = timeRemaining;
                // A fresh timer covers the saved remainder; because progress still divides by the
                // whole duration, the bar picks up at its previous level.
                new CountDownTimer(millis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out only switches to M12, without the whistle
                        // or spoken name that the first timer plays.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF playback resumes when the fragment becomes visible, but a countdown stopped by
        // onPause stays stopped.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown; continue is the only way to restart it.
        isPaused = true;
    }

    //Cargar Fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity, with no back-stack entry, so
        // Back skips this rest screen; the fragment must still be attached for getActivity() to
        // work.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
