/*
 * Runs the rest countdown shown before the eleventh exercise of this day. It reads that exercise's
 * name, description, gif and video from static fields of Dia03ActTime and shows them. It then
 * counts timePause seconds down in 100 ms ticks on a label and a progress bar. The pause, info and
 * arrow controls and onPause set the shared isPaused and isCanceled flags, and the running timer
 * cancels itself on its next tick once either is set, leaving the last tick's value in
 * timeRemaining. Continue starts a new timer from timeRemaining. Either timer ending, or the right
 * arrow, replaces this fragment with M10, and the left arrow goes to M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia03ActTime.timePause; it fixes both the start
     * time and the progress scale.
     */
    private int duration;
    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif, ejercicio0Name;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue, so a stopped
     * countdown stays stopped until the user resumes it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they navigate away, so the old timer stops ticking
     * once the fragment is being replaced; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value, so
     * before any such tick it is still 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the name spoken when the left arrow goes back to M9; ejercicioName is
        // spoken on the right arrow and when the rest ends.
        ejercicio0Name = Dia03ActTime.ejercicio09;
        ejercicioName = Dia03ActTime.ejercicio10;
        ejercicioDesc = Dia03ActTime.desc10;
        ejercicioGif = Dia03ActTime.gif10;
        ejercicioVideo = Dia03ActTime.video10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer10 indicator in the layout: exercise icon, dark red tint and a layout
        // height of 100 pixels.
        ImageView timer = (ImageView) view.findViewById(R.id.ejer10);
        timer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        timer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        timer.getLayoutParams().height = 100;

        // Final copies taken at view creation, which the info listener below puts into the intent
        // extras.
        final String fTitulo = ejercicioName;
        final String fDesc = ejercicioDesc;
        final String fGif = ejercicioGif;
        final String fVideo = ejercicioVideo;

        LinearLayout lInfo = view.findViewById(R.id.info);
        lInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen freezes the gif and flags a pause, so the countdown
                // cancels on its next tick and waits for continue after the user comes back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", fTitulo);
                intent.putExtra("desc", fDesc);
                intent.putExtra("gif", fGif);
                intent.putExtra("video", fVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain whole-number
        // string.
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar drains toward the opposite end from its default
        // direction.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Seconds to milliseconds, e.g. a timePause of 30 gives 30000.
        long startTime = duration * 1000;
        int repeatInterval = 100;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts stay on unless "voz" was saved as false; the same check guards
                // every spoken line in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String prez1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(prez1);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the running timer cancels itself on
                // its next tick instead of reaching its own onFinish and calling loadFragment
                // again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prez1 = ejercicio0Name;
                    ttsManager.initQueue(prez1);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prez1 = ejercicioName;
                    ttsManager.initQueue(prez1);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String prez1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(prez1);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the remaining time saved by the last unpaused tick rather than from
                // the full duration.
                new CountDownTimer(timeRemaining, repeatInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0..100 by dividing by duration*10; e.g.
                            // with duration 30, 30000 ms gives 100 and 15000 ms gives 15000 / 300
                            // = 50, with integer division rounding down.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only on unpaused ticks, so a later continue picks up where
                            // the count was frozen.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A tick that finds a flag set stops this timer; this is how pause and
                            // navigation halt the countdown.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, a resumed one ends without the whistle or
                        // the spoken name.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // First countdown over the full rest time, started right after it is built.
        CountDownTimer pauseTimer = new CountDownTimer(startTime, repeatInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless "pito" was saved as false.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String prez1 = ejercicioName;
                    ttsManager.initQueue(prez1);
                }

                progressBar.setProgress(0); // En caso que tengas un indicador de progreso, establece su valor a 0
                loadFragment(new M10());
            }
        };

        pauseTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif plays only while the fragment is started; onStop and onPause stop it again.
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
        // Leaving the screen also pauses the countdown, and nothing in the lifecycle clears the
        // flag, so only continue resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main of the host activity; getActivity() is null once the
     * fragment is detached, so this must run while it is still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
