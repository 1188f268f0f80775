/*
 * Runs the countdown shown before the third exercise of this Tabata workout, using the exercise
 * data and the pause length in seconds held in static fields of Tabata07Act. onCreateView builds
 * the screen and starts a timer whose ticks update the seconds label and the progress bar and
 * record timeRemaining. When the timer finishes, it optionally whistles and speaks the exercise
 * name, then swaps in M3. All listeners and lifecycle methods share the isPaused and isCanceled
 * flags, and setting either one makes a running timer cancel itself at its next tick.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w.M2;

public class Tabata07PauseExercise3Fragment extends Fragment {


    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;



    //timer
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Tabata07Act.timePause; it also scales the
     * progress value.
     */
    private int duration;
    /**
     * Name of the preceding exercise, spoken when the left arrow leads back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Each timer tick reads this flag; once it is true, the tick cancels that timer instead of
     * updating the screen, so resuming needs a new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last active tick, which the continue button resumes from; it stays
     * 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Only the previous exercise's name is taken from slot 02; every other field describes
        // exercise 3.
        ejercicio0Name = Tabata07Act.ejercicio02;
        ejercicioName = Tabata07Act.ejercicio03;
        ejercicioDesc = Tabata07Act.desc03;
        ejercicioGif = Tabata07Act.gif03;
        ejercicioVideo = Tabata07Act.video03;
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the third entry of the exercise indicator row in dark red and sets its layout
        // height to 100 pixels.
        ImageView img = view.findViewById(R.id.ejer3);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Opening the detail screen pauses the countdown so it cannot run out unseen; the
                // user resumes with continue.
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
        // Rotated half a turn so the bar is drawn mirrored and shrinks from the other side as the
        // value falls.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);

        //ttsMAnager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int and then widened, so a timePause of 20 gives 20000 ms.
        long durationMillis=duration*1000;




        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag stops the countdown at the next tick, within 100 ms.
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
                // Both flags stop the running timer; the previous exercise's name is announced and
                // M2 replaces this fragment.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }
                //previous
                loadFragment(new M2());
            }
        });

        //Slide right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: the timer stops, exercise 3 is announced and M3 is
                // loaded at once.
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio1 = ejercicioName;
                    ttsManager.initQueue(ejercicio1);
                }

                //next
                loadFragment(new M3());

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

                // Clearing both flags lets the new timer's ticks update the screen.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long time =timeRemaining;

                // Follows the same tick rules as the first timer, but its finish goes to M3
                // without the whistle or the spoken name.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time against the full pause: with duration 20,
                            // 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();

            }
        });






        // First countdown, started as soon as the view is built, ticking every 100 ms.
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
                // The whistle and the announcement each follow their own preference, and both
                // default to on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF; the countdown state is untouched, so a paused timer stays stopped.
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
     * Leaving the screen pauses the countdown, and on return the timer stays frozen until continue
     * is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of whatever fills the host activity's content_main
     * container; the fragment must be attached, because getActivity() supplies the fragment
     * manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
