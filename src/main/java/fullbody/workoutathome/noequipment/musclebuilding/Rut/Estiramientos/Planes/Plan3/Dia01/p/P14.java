/*
 * Runs the rest countdown before the next exercise. It shows that exercise's name and gif, taken
 * from static fields of Dia01 along with the shared pause length, and counts the rest down on a
 * label and a progress bar in 100 ms ticks. The isPaused and isCanceled flags link the click
 * handlers, onPause and every timer: a timer cancels itself on its first tick after either flag is
 * set. Natural expiry optionally whistles and announces the exercise, then replaces this fragment
 * with M14, while the arrow buttons go to M13 or M14 immediately.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, announced when stepping back; the other four
     * fields describe the exercise after this rest.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Pause length in seconds from Dia01.timePause, reused as the divisor turning remaining
     * milliseconds into progress.
     */
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Read by every timer's onTick; once either is true the timer cancels itself, so any pause or
     * navigation takes effect within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds recorded by the latest tick; continuar resumes from here, and it is 0
     * before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio13;
        ejercicioName = Dia01.ejercicio14;
        ejercicioDesc = Dia01.desc14;
        ejercicioGif = Dia01.gif14;
        ejercicioVideo = Dia01.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide places the gif named by ejercicioGif into the view; starting and stopping playback
        // is left to the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer14 marker is tinted color_rojo_dark and given a height of 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height=100;

        // Final locals captured by the info listener below, fixing the intent extras at creation
        // time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linfo = view.findViewById(R.id.info);
        linfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops the gif and pauses the countdown; the user resumes it with
                // continuar.
                gifImageView.stopAnimation();
                isPaused  = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        // The "voz" key gates spoken text and "pito" gates the whistle; both default to true when
        // never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia01.timePause;
        // parseInt throws NumberFormatException unless timePause is a decimal integer; a value of
        // 0 would make the tick's divisor zero.
        duration = Integer.parseInt(timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // E.g. timePause "20" yields duration 20 and a 20000 ms first countdown.
        long millisInFuture = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the gif and flags the pause; the timer cancels on its next tick, leaving
                // timeRemaining at its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String text;
                    text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set first so the running timer cancels on its next tick rather
                // than reaching its onFinish after the switch.
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    // Going back announces the previous exercise, ejercicio0Name, then loads M13.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward stops the countdown the same way and announces the upcoming
                // exercise before loading M14.
                isPaused= true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Flags are cleared before the new timer starts so its ticks are not cancelled; it
                // counts from timeRemaining rather than the full duration.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // E.g. paused at 8700 ms with duration 20, it resumes showing 8 and progress 8700
                // / 200 = 43.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown ends here with no whistle or announcement, unlike
                        // the first timer.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first timer starts right after the view is built, stepping down from millisInFuture
        // every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 1999 ms left displays 1.
                    textView.setText(String.valueOf(l / 1000));
                    // Dividing by duration * 10 scales to a percentage: with duration 20, l =
                    // 20000 gives 100 and l = 10000 gives 50.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }
            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true))
                {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Forces the bar to 0, since the final tick leaves a positive value whenever at
                // least duration * 10 ms remained then.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown does not resume on its own after onPause.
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
        // Losing the foreground stops the gif and sets isPaused, cancelling any running timer on
        // its next tick.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; without addToBackStack, the transaction is not
     * recorded on the back stack.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
