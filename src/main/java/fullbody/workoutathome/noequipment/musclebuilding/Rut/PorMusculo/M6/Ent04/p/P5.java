/*
 * Runs the rest countdown shown before exercise five of this routine, taking that exercise's name,
 * description, GIF and video from static fields of M6_4Activity and the rest length in seconds
 * from its timePause string. The timer updates the seconds label and the ring progress bar. When
 * it finishes, it plays a whistle and speaks the exercise name, each if its preference allows, and
 * then replaces itself with M5. The click handlers, onPause and the timers share the isPaused and
 * isCanceled flags, and a timer cancels itself on the first tick that finds either flag set. Every
 * running tick writes timeRemaining, which the continue button uses as the starting point of a
 * fresh timer.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M5;

public class P5 extends Fragment {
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
        ejercicio0Name = M6_4Activity.ejercicio04;
        // From here on the fields describe exercise five, the one this pause precedes;
        // ejercicio0Name above holds exercise four and is only spoken by the left arrow.
        ejercicioName = M6_4Activity.ejercicio05;
        ejercicioDesc = M6_4Activity.desc05;
        ejercicioGif = M6_4Activity.gif05;
        ejercicioVideo = M6_4Activity.video05;
        //Mostrar informacion basica
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the view with the GIF; its animation is controlled separately through
        // startAnimation and stopAnimation elsewhere in this class.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer = rootView.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter recolours the icon while keeping its outline, marking the fifth step
        // in dark red.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This value is in pixels, because LayoutParams heights are pixel-based.
        ejer.getLayoutParams().height = 100;




        //Mostrar mas informacion
        final String titu= ejercicioName, des=ejercicioDesc, g=ejercicioGif, v=ejercicioVideo;

        // Setting isPaused before opening the detail screen stops the countdown on its next tick;
        // returning does not clear it, so resuming needs continuar.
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

        // Both "voz" and "pito" read from here fall back to true when no value has been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException; duration is also
        // what the progress percentage is measured against.
        duration = Integer.parseInt(M6_4Activity.timePause); // duración en segundos

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // para que el anillo empiece desde el centro y se mueva en sentido anti-horario
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the timer, e.g. "45" becomes 45000.
        long d = duration*1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Only the flag and the GIF change here; the timer notices the flag on its next tick and
        // cancels, and timeRemaining keeps its last stored value.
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
        // Setting both flags makes the running timer stop on its next tick rather than touching
        // the views of a fragment being replaced by M4.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());


            }
        });
        ImageView right = rootView.findViewById(R.id.right); // Ejercicio siguiente
        // Announces exercise five and goes straight to M5, as a natural finish would, but with no
        // whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });



        ImageView continuar = rootView.findViewById(R.id.continuar); // Continuar la pausa
        // Resets both flags and counts down again from timeRemaining; e.g. a pause with 8300 ms
        // left resumes from 8300.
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
                            // With duration 30 and 8300 ms left, 8300 / 300 gives 27 percent.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Reaching zero after a resume only navigates to M5; the whistle and voice
                    // belong to the first timer's finish.
                    public void onFinish() {
                        loadFragment(new M5());

                    }
                };
                timer.start();


            }
        });



        // Starts at once when the view is built, so the rest runs without any user action.
        CountDownTimer timer = new CountDownTimer(d, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 2700 ms left shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the full rest in percent, e.g. duration 20 with 10000 ms
                    // left gives 10000 / 200 = 50.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }


            public void onFinish() {
                // Whistle and spoken name are each gated by their own preference.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Resets the ring to empty before M5 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        timer.start();

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused is left set, so a countdown stopped earlier waits
        // for continuar.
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
        // Raising isPaused here stops the countdown on its next tick once the fragment leaves the
        // foreground.
        isPaused = true;

    }


    /**
     * Replaces the content of content_main with the given fragment through the host activity's
     * support manager; getActivity() must be non-null, so this fragment has to be attached when it
     * is called.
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
