/*
 * Runs the rest pause before the fourth exercise of this day's routine. onCreateView reads that
 * exercise's name, description, GIF and video from static fields of Dia17 and fills the pause
 * layout. It then starts a countdown of Dia17.timePause seconds that refreshes a text timer and a
 * progress bar every 100 ms. The buttons, the lifecycle callbacks and the running timer share
 * isPaused and isCanceled: when either is set, the timer cancels itself on its next tick, and
 * timeRemaining keeps the last ticked value so the continue button can restart from there. When a
 * countdown finishes, or the right arrow is pressed, loadFragment swaps in M4, while the left
 * arrow swaps in M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia17.timePause; it also sets the total for the
     * progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by the
     * continue button; a running timer cancels itself once it sees this true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; the continue button starts its new timer from
     * this value, so it is still 0 if no tick has happened yet.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the preceding exercise (index 03), spoken when going back; the other four
     * describe the upcoming exercise (index 04).
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia17.ejercicio03;
        ejercicioName = Dia17.ejercicio04;
        ejercicioDesc = Dia17.desc04;
        ejercicioGif = Dia17.gif04;
        ejercicioVideo = Dia17.video04;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // SRC_IN keeps the ejer4 icon's shape but paints it entirely in the dark red color; the
        // height of 100 is in pixels.
        ImageView ejercicioImage = view.findViewById(R.id.ejer4);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // only the continue button does.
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
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string or parseInt throws NumberFormatException, and
        // it must be positive because the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed as an int and then widened, e.g. 30 seconds gives 30000.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flags change here; the running timer notices on its next tick, within
                // about 100 ms, and cancels, leaving timeRemaining at the last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so announcements play unless the user has
                // turned them off.
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the current timer stops; then the previous exercise is
                // announced and M3 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String ejerN0 = ejercicio0Name;
                    ttsManager.initQueue(ejerN0);
                }
                loadFragment(new M3());
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: the upcoming exercise is announced and M4 is loaded
                // at once.
                isPaused = true;
                isCanceled = true;
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String ejerN = ejercicioName;
                    ttsManager.initQueue(ejerN);
                }
                loadFragment(new M4());
            }

        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String sn_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer resumes from the saved remaining time; unlike the first timer, its
                // onFinish goes straight to M4 without the whistle or the voice announcement.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Example with duration 30: at 12340 ms left the label shows 12 and
                            // progress is 12340 / 300 = 41, using integer division.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percentage of the pause still remaining
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                            loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is created and runs for the full pause
        // length.
        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // On normal completion it whistles if the pito preference (default true) allows,
                // announces the upcoming exercise, empties the bar and moves to M4.
                Boolean whistle = sharedPref.getBoolean("pito", true);
                if (whistle) {
                    SoundPool.playWhistle(getContext());
                }
                Boolean voice = sharedPref.getBoolean("voz", true);
                if (voice) {
                    String ejerN = ejercicioName;
                    ttsManager.initQueue(ejerN);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop halts it again.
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
        // Leaving the foreground also stops the countdown, and only the continue button starts a
        // new timer, from timeRemaining.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity; getActivity() must be
        // non-null, so this only works while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
