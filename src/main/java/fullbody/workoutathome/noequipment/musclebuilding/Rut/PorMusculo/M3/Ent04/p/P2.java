/*
 * Runs the rest countdown before the second exercise of the M3_4Activity routine. It copies that
 * exercise's name, description, gif and video from static fields of M3_4Activity, then counts down
 * timePause seconds on a progress bar and a seconds label. When the count ends it whistles, speaks
 * the exercise name and swaps itself for M2 in content_main. The fields isPaused, isCanceled and
 * timeRemaining are shared by every listener and both countdowns. Stop requests only set flags,
 * which the running countdown reads on its next tick, and play starts a new countdown from
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.timer.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.w.M2;

public class P2 extends Fragment {

    /**
     * Read again at each event, so a change to "voz" or "pito" applies from the next announcement;
     * both default to true when unset.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Stop flags read by every countdown tick. isPaused is set by pause, info, onPause, left and
     * right; isCanceled only by left and right; play clears both together.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; play restarts from this value, so each tick
     * must keep it current.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //cargamos las variables del activity base
        this.ejercicio0Name = M3_4Activity.ejercicio01;
        this.ejercicioName = M3_4Activity.ejercicio02;
        this.ejercicioDesc = M3_4Activity.desc02;
        this.ejercicioGif = M3_4Activity.gif02;
        this.ejercicioVideo = M3_4Activity.video02;

        //obtenemos el nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //obtenemos la url del gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so this marker is 100 px tall whatever the screen
        // density.
        ejer2.getLayoutParams().height = 100;

        //link button
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        final LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen also pauses the countdown, which stays stopped until play is
        // pressed; the final locals above let this anonymous listener capture the strings.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                final Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",title);
                i.putExtra("desc",desc);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //obtenemos las variables
        duration = Integer.parseInt(M3_4Activity.timePause);

        // duration holds whole seconds parsed from M3_4Activity.timePause; a string that is not a
        // decimal integer makes parseInt throw NumberFormatException before the buttons below are
        // wired.
        progressBar  = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as its progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //sonido
        ttsManager = new TTSManager();
        // One TTSManager per view, created with this context and reused by every announcement
        // below.
        ttsManager.init(getContext());

        //tiempo de pausa en milisegundos
        final long count = (duration * 1000);

        //eventos del tiempo anterior-siguiente-pausa-play
        final ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the countdown cancels itself on its next tick, leaving
        // timeRemaining at the last value it stored.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String lang = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(lang);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before the swap so a countdown still running cancels at its next tick
        // rather than reaching onFinish and calling loadFragment a second time.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String lang = ejercicio0Name;
                    ttsManager.initQueue(lang);
                }

                M1 obj = new M1();
                loadFragment(obj);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest with the same cancellation as left, announces this exercise's name and
        // shows a new M2.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String lang = ejercicioName;
                    ttsManager.initQueue(lang);
                }

                M2 obj = new M2();
                loadFragment(obj);
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        // Resumes by starting a new countdown from timeRemaining; progress is still scaled by the
        // full duration, so the bar carries on from where it stopped.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //sonido
                if(sharedPref.getBoolean("voz", true)){
                    String lang = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(lang);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timer = timeRemaining;
                // Unlike the first countdown, reaching zero here only shows M2, with no whistle or
                // spoken name.
                new CountDownTimer(timer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Example: duration 20 and 12000 ms left gives 12000 / 200 = 60, the
                            // remaining share of the whole pause on a 0 to 100 scale.
                            int progress = (int) ( millisUntilFinished/(duration * 10));

                            // actualizamos en pantalla el tiempo restante
                            textView.setText( String.valueOf(millisUntilFinished/1000));
                            progressBar.setProgress(progress);

                            // guardamos el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();

                        }
                    }
                    @Override
                    public void onFinish() {
                        M2 obj = new M2();
                        loadFragment(obj);
                    }
                }.start();
            }
        });

        //contador pause
        new CountDownTimer(count, 100) {

            // Checks the flags before anything else; once either is set, the timer cancels itself
            // and no later tick touches the screen or timeRemaining.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Example: duration 30 and 15000 ms left gives 15000 / 300 = 50 for the bar,
                    // while the label shows 15000 / 1000 = 15, truncated.
                    int progress = (int) ( millisUntilFinished/(duration * 10));

                    // actualizamos en pantalla el tiempo restante
                    textView.setText( String.valueOf(millisUntilFinished/1000));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Reached only if no flag stopped the countdown first: optional whistle and name, the
            // bar set empty, then M2.
            public void onFinish() {
                //sonido
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String lang = ejercicioName;
                    ttsManager.initQueue(lang);
                }
                progressBar.setProgress(0);
                M2 obj = new M2();
                loadFragment(obj);
            }

        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts when the fragment is visible again; a countdown cancelled by
        // onPause stays stopped until play is pressed.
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
        // Leaving the foreground pauses the countdown, which stops at its next tick.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever content_main holds; getActivity must be
     * non-null, so the fragment must still be attached, and commit schedules the change instead of
     * applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
