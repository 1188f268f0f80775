/*
 * Counts down the pause before the fourth exercise of this Tabata workout, using the exercise data
 * and the pause length from static fields of Tabata07Act. A timer started in onCreateView redraws
 * the seconds label and the progress bar every 100 ms and saves the time left in timeRemaining. On
 * finishing, it may whistle and speak the exercise name before replacing itself with M4. The
 * shared isPaused and isCanceled flags let any button or lifecycle callback stop the timer at its
 * next tick, and continue restarts counting from the saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.Tabata07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w.M4;

public class Tabata07PauseExercise4Fragment extends Fragment {

    /**
     * GIF of the upcoming exercise; it stops whenever the countdown pauses or the screen is
     * hidden, and restarts on onStart or continue.
     */
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    //timer
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Tabata07Act.timePause and reused as the base of
     * the progress value.
     */
    private int duration;
    /**
     * Name of exercise 3, announced when the left arrow returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Once this is true, the next tick cancels its timer instead of drawing, so only the continue
     * button's new timer resumes counting.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last drawn tick, in milliseconds; it is 0 before the first tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Slot 03 supplies only the previous name; all other fields come from slot 04 for the
        // exercise being prepared.
        ejercicio0Name = Tabata07Act.ejercicio03;
        ejercicioName = Tabata07Act.ejercicio04;
        ejercicioDesc = Tabata07Act.desc04;
        ejercicioGif = Tabata07Act.gif04;
        ejercicioVideo = Tabata07Act.video04;
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the fourth indicator in dark red and gives it a layout height of 100 pixels.
        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The countdown pauses while the detail screen is open and resumes only through
                // continue.
                gifImageView.stopAnimation();
                isPaused=true;
                // Acción a realizar cuando se hace clic en el LinearLayout
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });



        TextView textView5 = view.findViewById(R.id.textPausa);
        textView5.setText(R.string.preparate);

        //SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Timer
        duration=Integer.parseInt(Tabata07Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A half turn mirrors the bar so it empties toward the opposite side.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        //ttsMAnager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a pause of 15 seconds becomes 15000 ms.
        long durationMillis=duration*1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and, through the flag, the timer at its next tick; the spoken word
                // depends on the voz preference, which defaults to on.
                gifImageView.stopAnimation();
                isPaused = true;

                // Announce the pause by voice
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        //Slide left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags ends the running timer; exercise 3's name is spoken and M3
                // takes over.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }
                //previous
                loadFragment(new M3());
            }
        });

        //Slide right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cuts the pause short by announcing exercise 4 and loading M4 right away.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio1 = ejercicioName;
                    ttsManager.initQueue(ejercicio1);
                }

                //next
                loadFragment(new M4());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // The new timer only draws because both flags are cleared here.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long time =timeRemaining;

                // Resumes from the saved time with the same tick rules, but it finishes straight
                // into M4 with no whistle or announcement.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 15, 7500 ms left gives 7500 / 150 = 50, half of the
                            // full pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();

            }
        });


        // Initial countdown over the whole pause, with a tick every 100 ms.
        new CountDownTimer(durationMillis, 100) {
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

            public void onFinish() {
                // The whistle follows the pito preference and the voice follows voz, both on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Clears the bar, which the final tick may not have brought to zero.
                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        }.start();

        return view;
    }
    /**
     * Only the animation restarts here; the countdown flags keep their values.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start animation here
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop animation here
        gifImageView.stopAnimation();

    }

    /**
     * Hiding the fragment freezes the countdown, and it restarts only when continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container; this needs an
     * attached fragment, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
