/*
 * Drives the timed screen for exercise twelve. Its data comes from static Dia06ActTime fields, and
 * a countdown of timeSerie seconds starts as soon as the view exists. Every timer and click
 * handler reads or writes the same isPaused, isCanceled and timeRemaining members. Clicks only set
 * the flags, and the live timer cancels itself on its next tick. Continue starts a fresh timer
 * from the saved remainder. A finished countdown or the right arrow leads to P13, and the left
 * arrow to P12, each with an optional whistle or spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {

    String ejercicio, ejercicioNext, desc, video, gif;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series seconds parsed once in onCreateView; the timer length and the progress scale use it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Every tick of every timer checks this; when true, the timer cancels instead of drawing.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, alongside isPaused, so a leftover timer stops after navigation;
     * continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick, used as the length of the continue
     * timer.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
        // These must be populated in Dia06ActTime before the view is built; ejercicioNext is
        // announced when moving on.
        ejercicio = Dia06ActTime.ejercicio12;
        desc = Dia06ActTime.desc12;
        gif = Dia06ActTime.gif12;
        video = Dia06ActTime.video12;
        ejercicioNext = Dia06ActTime.ejercicio13;
        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView; playback is toggled separately by startAnimation and
        // stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info handler, so the detail screen receives the values as they were at
        // view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The following height of 100 is raw pixels, not density-scaled.
        ImageView img12 = view.findViewById(R.id.ejer12);
        img12.setImageResource(R.drawable.ic_tool_8);

        // Configurar altura del ImageView
        img12.getLayoutParams().height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // isPaused makes the running countdown cancel on its next tick, holding the series
                // while details are shown.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is null or not an integer
        // string, aborting view creation.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView begin = (ImageView) view.findViewById(R.id.continuar);
        begin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flags are cleared first, so the new timer's first tick is not cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The local hides the field, so the resumed countdown lasts only the saved
                // remainder.
                long timeRemaining = M12.this.timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled to the full series: with 40 seconds the divisor is 400, so
                            // 40000 ms gives 100 and a resume at 10000 ms gives 25; the text shows
                            // 12999 ms as 12.
                            int progress = (int) (millisUntilFinished / (M12.this.duration * 10));
                            progressBar.setProgress(progress);
                            M12.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer stops itself; timeRemaining is left at
                            // the last unpaused value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();
                // Without a stored voz value the default true applies and speech plays.
                if(sharedPref.getBoolean("voz",true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The live timer cancels on its next tick after this flag is set, keeping
                // timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags before the swap makes the current countdown cancel on its
                // next tick rather than updating.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The pausa text is joined straight onto this exercise's name, with no
                    // separator.
                    ttsManager.initQueue(pausa + eje);
                }
                // The left arrow reloads P12 after naming this exercise.
                loadFragment(new P12());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    // Announces the next exercise, the same cue used when the countdown ends.
                    ttsManager.initQueue(pausa + eje);
                }
                loadFragment(new P13());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite side as progress falls.
        progressBar.setRotation(180);
        // textView and progressBar must be set before timer.start() below, since ticks write to
        // them.
        textView = (TextView) view.findViewById(R.id.timer);
        // Handlers registered earlier only fire on later clicks, by which time ttsManager exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Shadows the int field: 40 seconds gives 40000 ms.
        long duration = 1000 * M12.this.duration;
        // Starts automatically with the view; continue is needed only after a pause.
        CountDownTimer timer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M12.this.duration * 10));
                    progressBar.setProgress(progress);
                    M12.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; a countdown paused in onPause stays paused until continue.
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
        // The live timer cancels on its next tick when the screen is left, and timeRemaining keeps
        // its place.
        isPaused = true;
    }

    /**
     * Sets progress to zero, whistles unless pito is false, announces the next exercise unless voz
     * is false, then loads P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            String pausa = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(pausa + eje);
        }
        loadFragment(new P13());
    }

    /**
     * Replaces the content of R.id.content_main with no back stack entry; getActivity() requires
     * attachment, and commit() schedules the transaction.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }

}
