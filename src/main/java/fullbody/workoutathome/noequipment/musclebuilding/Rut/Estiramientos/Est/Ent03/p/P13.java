/*
 * Runs the rest period that leads into the exercise held in WEnt03's "13" fields and swaps in the
 * M13 fragment when the countdown ends. onCreateView fills the title and GIF, marks the ejer13
 * icon, and starts a countdown that records seconds, progress and remaining time in fields on each
 * 100 ms tick. Buttons and onPause stop that countdown only through the isPaused and isCanceled
 * flags, which the tick checks before cancelling itself. Continuar starts a new countdown from
 * timeRemaining. Spoken cues and the end whistle depend on the "voz" and "pito" preferences, both
 * true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M13;

public class P13 extends Fragment {

    //traductor de voz
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name comes from WEnt03.ejercicio12 and is spoken only when the left arrow is
     * pressed; the rest describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Any handler that sets one of these flags makes the live timer cancel at its next onTick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last tick that was not paused; it is 0 until that first
     * tick.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds of rest; zero would make the tick's division by duration * 10 throw
     * ArithmeticException.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = WEnt03.ejercicio12;
        ejercicioName = WEnt03.ejercicio13;
        ejercicioDesc = WEnt03.desc13;
        ejercicioGif = WEnt03.gif13;
        ejercicioVideo = WEnt03.video13;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide fills the GIF view from the path or address in ejercicioGif.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The icon's height is fixed at 100 pixels before the view is attached, so no extra layout
        // request is needed.
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stays paused after the detail activity closes, although onStart
                // will restart the GIF.
                isPaused = true;
                Intent intent= new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException when timePause is not a plain integer.
        duration = Integer.parseInt(WEnt03.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // With duration 20 this gives 20000 ms, multiplied in int and then widened to long.
        final long timerDuration = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    // Only speaks; pausing has already happened through isPaused and the stopped
                    // GIF above.
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising the flags first makes the old timer cancel itself on its next tick
                // rather than keep counting after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks the name read from WEnt03.ejercicio12, then loads M12.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                M12 frag = new M12();
                loadFragment(frag);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest announces the next exercise and goes straight to M13, with
                    // no whistle.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                M13 frag = new M13();
                loadFragment(frag);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // For example, with 12900 ms saved, the new timer counts 12900 ms and first shows
                // 12.
                long pauseTime = timeRemaining;

                new CountDownTimer(pauseTime, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress =
                                    (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Only loads M13; the whistle and spoken name belong to the first timer's
                        // onFinish.
                        M13 frag = new M13();
                        loadFragment(frag);
                    }
                }.start();
            }
        });

        new CountDownTimer(timerDuration, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The display truncates to whole seconds, and the bar shows the percent left:
                    // with duration 20, 15000 ms shows 15 and a progress of 15000 / 200 = 75.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress =
                            (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Resets the bar to empty, since the final tick may have left a small value.
                progressBar.setProgress(0);
                M13 frag = new M13();
                loadFragment(frag);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts the animation that onStop or a button stopped; timing stays paused.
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
        // Setting isPaused here halts the countdown whenever the fragment loses the foreground;
        // the user must press continuar to resume.
        isPaused = true;
    }

    /**
     * Swaps frag into R.id.content_main with no back-stack entry; it needs a non-null
     * getActivity(), so it only works while the fragment is attached.
     */
    public void loadFragment(Fragment frag){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, frag);
        transaction.commit();
    }
}
