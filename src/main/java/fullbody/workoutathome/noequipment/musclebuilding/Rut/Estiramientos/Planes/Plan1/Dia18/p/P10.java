/*
 * Runs the rest countdown shown before the tenth exercise of Dia18. onCreateView reads that
 * exercise's name, description, GIF and video from static fields of Dia18, fills the shared pause
 * layout and starts a timer of Dia18.timePause seconds. The timers and every button listener share
 * the isPaused, isCanceled and timeRemaining fields. Pause or info sets isPaused, so the running
 * timer cancels itself on its next tick, and play starts a fresh timer from the saved
 * timeRemaining. When a timer finishes, or left or right is tapped, loadFragment swaps M9 or M10
 * into the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.p;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.exercise.M9;

public class P10 extends Fragment {
    /**
     * Default preferences: "voz" enables spoken cues and "pito" the whistle, and both count as on
     * when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Exercise data copied from Dia18; ejercicio0Name holds ejercicio09 and is spoken when the
     * left button goes back to M9.
     */
    String ejercicioName,
            ejercicioDesc, ejercicioGif,
            ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Set by pause, info, left, right and onPause; a tick that finds it true cancels its timer, so
     * stopping takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before they replace this fragment, and cleared by play.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; play resumes from this value, and it stays 0
     * until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds, which is also the base of the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia18.ejercicio09;
        ejercicioName = Dia18.ejercicio10;
        ejercicioDesc = Dia18.desc10;
        ejercicioGif = Dia18.gif10;
        ejercicioVideo = Dia18.video10;

        TextView mTitulo = view.findViewById(R.id.titulo);
        mTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the layout's ejer10 marker dark red and sets its height to 100; layout-param
        // heights are in pixels and apply at the next layout pass.
        ImageView hand = view.findViewById(R.id.ejer10);
        hand.setImageResource(R.drawable.ic_ejercicios);
        hand.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        hand.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture the values present when the view
        // was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout inf = view.findViewById(R.id.info);
        inf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused so the countdown halts while the detail activity
                // is open; coming back does not restart it, only play does.
                gifImageView.stopAnimation();
                isPaused = true;
                Context context = getContext();
                Intent detail = new Intent(context, DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int before widening to long; for example, 20 seconds
        // gives 20000 ms.
        final long timerDuration = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String SN_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(SN_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer's next tick calls cancel() instead of
                // counting on to onFinish and loading another fragment after this one is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back uses M9 from the exercise package, while right and both timers go
                // forward to M10 from the w package.
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });


        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String SN_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(SN_weiter);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the views; it counts from
                // timeRemaining, the value saved by the last unpaused tick.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto a falling scale: with duration 20 the
                            // divisor is 200, so 20000 ms gives 100, 10000 ms gives 50 and 0 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on each tick so that a later play resumes from here, accurate
                            // to within 100 ms.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one goes straight to M10 without
                        // a whistle, a spoken name or emptying the bar.
                        Fragment mFragment = new M10();
                        loadFragment(mFragment);
                    }
                }.start();
            }
        });

        // Inicialmente empieza contador
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the resume timer; this first timer runs for the full
                // timerDuration from view creation.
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
                // When the countdown completes, it whistles and speaks the next exercise's name if
                // those are enabled, empties the bar, then opens M10.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment mFragment = new M10();
                loadFragment(mFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown does not;
        // after onPause it stays stopped until play is tapped.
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
        // Setting isPaused stops the countdown on its next tick when the fragment leaves the
        // foreground, so onFinish does not navigate while it is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in the host activity's content_main container; no
        // back-stack entry is added, so Back does not return to this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
