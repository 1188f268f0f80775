/*
 * Runs the rest countdown shown before exercise eleven of this day's plan, then hands over to the
 * M11 screen. onCreateView reads the exercise's name, description, GIF and video from static
 * fields of Dia01, fills the pause layout, and starts a timer whose length comes from
 * Dia01.timePause in seconds. The isPaused and isCanceled flags are shared by every timer and
 * button handler. Setting either one makes the running timer cancel itself on its next tick.
 * timeRemaining keeps the last ticked value so the continue button can start a fresh timer from
 * there, while the previous and next buttons jump straight to M10 or M11.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M11;

public class P11 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when the user steps back
     * to M10.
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
     * Milliseconds left as of the last uncancelled tick; the continue button restarts from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio10;
        ejercicioName = Dia01.ejercicio11;
        ejercicioDesc = Dia01.desc11;
        ejercicioGif = Dia01.gif11;
        ejercicioVideo = Dia01.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by Dia01.gif11 into the view; playback is started and stopped
        // separately in onStart, onStop and the button handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView tipoEjer = view.findViewById(R.id.ejer11);
        tipoEjer.setImageResource(R.drawable.ic_ejercicios);
        tipoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // Layout param heights are in pixels, so the icon's physical size varies with screen
        // density.
        tipoEjer.getLayoutParams().height = 100;

        // Final local copies let the anonymous click listener below read the values as they stood
        // when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen also pauses the countdown: the flag makes the timer
                // cancel on its next tick, and the user resumes with the continue button.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        int textPausaRes = R.string.preparate;
        textPausa.setText(textPausaRes);

        // Default preferences hold the "pito" and "voz" switches read below; both count as true
        // when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia01.timePause is parsed as whole seconds; a non-numeric string throws
        // NumberFormatException here and the view is never returned.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn mirrors it, so the fill shrinks toward the opposite end as
        // time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds; the timer ticks every 100 ms.
        final long total = duration * 1000;
        new CountDownTimer(total, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The timer is not kept in a field, so handlers cannot cancel it directly; they
                // set a flag, and the timer cancels itself here on its next tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 4,900 ms left shows "4".
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    // Converts remaining time to a 0–100 percentage: with duration 10 s, 5,000 ms
                    // left gives 5000 / (10 * 10) = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both preferences default to true, so the whistle and the spoken exercise name
                // play unless the user turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                // Replacing the fragment ends this rest period; the next exercise's name has
                // already been queued for speech.
                loadFragment(new M11());
            }
        }.start();

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag stops the timer, on its next tick; timeRemaining keeps the value
                // from the last tick before that.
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
                // isCanceled is set along with isPaused so the running timer cancels before this
                // fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, whose name was read from Dia01.ejercicio10.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M10());
            }
        });

        ImageView Next = view.findViewById(R.id.right);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping announces the upcoming exercise and goes to M11 without the whistle
                    // that the normal timeout plays.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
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
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                final long millis = timeRemaining;
                // Starts a new timer from timeRemaining rather than restarting the old one;
                // progress still divides by the full duration, so the bar carries on from where it
                // stopped.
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
                        // At the end of a resumed countdown only the fragment changes: no whistle
                        // or spoken name, unlike the first timer's onFinish.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts GIF playback when the fragment becomes visible; the countdown stays stopped if
        // onPause had set the flag.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, which only resumes through the continue
        // button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps this fragment out of the hosting activity's content_main container without adding
        // it to the back stack, so Back does not return to this rest screen; getActivity()
        // requires the fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
