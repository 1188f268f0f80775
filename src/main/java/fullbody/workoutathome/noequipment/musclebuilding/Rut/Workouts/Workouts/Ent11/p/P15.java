/*
 * Runs a timed rest screen for the Ent11 routine that leads into fragment M15. It reads
 * ejercicio15, desc15, gif15 and video15 from static fields of Ent11Activity and shows them. It
 * then counts down Ent11Activity.timePause seconds and replaces itself with M15 in the activity's
 * content_main container. The countdown and the buttons share isPaused, isCanceled and
 * timeRemaining: pausing, opening info, leaving the screen or an arrow sets a flag so the running
 * timer cancels itself on its next tick, and continuar starts a fresh timer from timeRemaining.
 * Voice prompts and the whistle follow the voz and pito preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M15;

public class P15 extends Fragment {

    /**
     * Created and initialised in onCreateView, and every spoken prompt on this screen is queued
     * through it.
     */
    private TTSManager ttsManager = null;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    /**
     * Read by each tick of whichever countdown is running, so a pause takes effect within one 100
     * ms tick. Pause, info, the arrows and onPause set it, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which leave this screen, so the still-running timer stops instead of
     * later loading M15 over the chosen fragment.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Milliseconds left as of the last unpaused tick, and continuar resumes from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio14 is used only to be spoken when the left arrow goes back to M14.
        ejercicio0Name   = Ent11Activity.ejercicio14;
        ejercicioName    = Ent11Activity.ejercicio15;
        ejercicioDesc    = Ent11Activity.desc15;
        ejercicioGif     = Ent11Activity.gif15;
        ejercicioVideo   = Ent11Activity.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks icon ejer15 in the exercise row by tinting it red, and the height of 100 is in
        // pixels.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and halts the countdown while DetailActCls is in front; the user
                // resumes with continuar.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent i = new Intent(getContext(),DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });
        TextView descanso = (TextView) view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be the text of a whole number of seconds, because parseInt throws on
        // other text and each tick divides by duration times ten.
        duration = Integer.parseInt(Ent11Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar's filled part is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full rest in milliseconds; a timePause of 20 gives 20000.
        long endDuration = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Only pauses: the next tick sees isPaused and cancels, leaving the text, bar and
        // timeRemaining at their last values.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Goes back to M14 and announces ejercicio14; isCanceled keeps the old countdown from
        // loading M15 afterwards.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and opens M15 at once, and the flags stop the countdown from
        // opening it a second time.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by starting a new timer for timeRemaining milliseconds, since the cancelled one
        // is not restarted. Both flags are cleared so the new timer's ticks run.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long se = timeRemaining;
                new CountDownTimer(se, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left, since millis / (duration*10) equals
                            // millis*100 / (duration*1000); with duration 30 and 15000 ms left,
                            // 15000 / 300 gives 50.
                            int timeFinished = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeFinished);
                            timeRemaining = millisUntilFinished;
                        } else
                            cancel();
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // no name.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(endDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int timeFinished = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeFinished);
                    timeRemaining = millisUntilFinished;
                } else
                    cancel();
            }

            // Reached only if this timer was never cancelled: it may whistle and speak
            // ejercicio15, empties the bar and opens M15.
            @Override
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped because onPause left isPaused
        // true, until continuar is pressed.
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
        // Leaving the foreground pauses both the GIF and the countdown.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main container for the given one, so the
     * fragment must still be attached for getActivity() to return the host.
     */
    public void loadFragment(Fragment fragment) {
        // cargar fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
