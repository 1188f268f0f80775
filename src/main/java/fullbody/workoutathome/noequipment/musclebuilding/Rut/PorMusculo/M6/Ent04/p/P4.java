/*
 * Runs the rest countdown shown before exercise four of this routine, taking that exercise's name,
 * description, GIF and video from static fields of M6_4Activity and the rest length in seconds
 * from its timePause string. A countdown drives both the seconds label and the ring progress bar.
 * When it finishes, it whistles and speaks the next exercise name if the "pito" and "voz"
 * preferences allow, then swaps in M4. The isPaused and isCanceled flags are shared by the click
 * handlers, onPause and the timers, which check them on each tick and cancel themselves when
 * either is set. Every running tick stores timeRemaining, so the continue button can start a new
 * timer from where the stopped one left off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M4;

public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //Ejercicio actual
        ejercicio0Name = M6_4Activity.ejercicio03;
        // The fields from here on describe the upcoming exercise that this pause leads into;
        // ejercicio0Name, set just above, is used only by the left arrow's announcement.
        ejercicioName = M6_4Activity.ejercicio04;
        ejercicioDesc = M6_4Activity.desc04;
        ejercicioGif = M6_4Activity.gif04;
        ejercicioVideo = M6_4Activity.video04;
        //Mostrar informacion basica
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide only puts the GIF into the view; playback is started and stopped separately
        // through GifImageView in the lifecycle callbacks and click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer = rootView.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colour, so the fourth step marker shows
        // in the dark red tint.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so this is 100 px regardless of screen density.
        ejer.getLayoutParams().height = 100;






        //Mostrar mas informacion
        final String titu= ejercicioName, des=ejercicioDesc, g=ejercicioGif, v=ejercicioVideo;

        // Opening the detail screen sets isPaused, so the countdown cancels on its next tick;
        // coming back does not clear the flag, and the user must press continuar to resume.
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent switchActivityIntent = new Intent(getContext(), DetailActCls.class);
                switchActivityIntent.putExtra("titulo", titu);
                switchActivityIntent.putExtra("desc", des);
                switchActivityIntent.putExtra("gif", g);
                switchActivityIntent.putExtra("video", v);
                startActivity(switchActivityIntent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" (voice) and "pito" (whistle) switches read below both default to true when the
        // key has never been saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not plain integer text; duration
        // is also the base for the progress percentage in onTick.
        duration = Integer.parseInt(M6_4Activity.timePause); // duración en segundos

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // para que el anillo empiece desde el centro y se mueva en sentido anti-horario
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds for the timer, e.g. "20" gives 20000.
        long d = duration*1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only raises the flag and stops the GIF; the running timer cancels itself on its
        // next tick, and timeRemaining keeps the last value it stored.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left); // Ejercicio anterior
        // Both flags are set so the running timer stops on its next tick instead of updating views
        // of a fragment that is being replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());


            }
        });
        ImageView right = rootView.findViewById(R.id.right); // Ejercicio siguiente
        // Skips the rest of the pause: it announces the upcoming exercise and moves to M4, as a
        // natural finish would, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });



        ImageView continuar = rootView.findViewById(R.id.continuar); // Continuar la pausa
        // Clears both flags and starts a new timer from timeRemaining; e.g. paused with 12400 ms
        // left, the new countdown starts at 12400.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as the first timer but relative to the full rest:
                            // with duration 30 and 12400 ms left, 12400 / 300 = 41.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer's finish, this one only navigates, with no whistle or
                    // spoken name.
                    public void onFinish() {
                        loadFragment(new M4());

                    }
                };
                timer.start();


            }
        });



        // This first countdown starts as soon as the view is built, so the rest begins without any
        // user action.
        CountDownTimer timer = new CountDownTimer(d, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 5900 ms left shows "5".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the remaining time as a percentage of the full rest: with duration 20
                    // and 5000 ms left, 5000 / (20*10) = 25.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }


            public void onFinish() {
                // The whistle and the spoken exercise name each depend on their own preference.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the ring before the next exercise's fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        timer.start();

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused stays as it was, so a countdown stopped by onPause or
        // the info screen stays stopped until continuar.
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
        // Leaving the foreground raises isPaused, so the countdown stops on its next tick.
        isPaused = true;

    }


    /**
     * Swaps whatever is in content_main for the given fragment through the host activity's support
     * manager, so getActivity() must be non-null, meaning this fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
