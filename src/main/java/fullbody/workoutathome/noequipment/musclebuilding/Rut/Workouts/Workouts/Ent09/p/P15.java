/*
 * Runs the rest period before an exercise. It reads the name, description, gif and video from
 * static fields of Ent09Activity, shows the upcoming exercise with its animation, and counts down
 * the pause length given by Ent09Activity.timePause. The countdown started in onCreateView updates
 * the seconds label and the progress bar. When it finishes, it may whistle and speak the exercise
 * name, then replaces this fragment with M15. The pause, info, arrow and lifecycle handlers only
 * set isPaused or isCanceled, and the running timer cancels itself when it next sees them; the
 * continue button starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M15;

public class P15 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Pause length in whole seconds, parsed in onCreateView; it must be non-zero because both tick
     * handlers divide by duration * 10.
     */
    private int duration;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, the arrows and onPause, and cleared only by the
     * continue button, so a countdown stopped this way stays stopped until the user resumes it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after navigation cancels itself
     * instead of updating this view or replacing the next fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last live tick; the continue button restarts from it, so a
     * resumed count can lag the moment of pausing by up to one 100 ms tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 14 is used only by the left arrow's speech; the entries numbered 15 describe the
        // exercise this pause leads into.
        ejercicio0Name = Ent09Activity.ejercicio14;
        ejercicioName = Ent09Activity.ejercicio15;
        ejercicioDesc = Ent09Activity.desc15;
        ejercicioGif = Ent09Activity.gif15;
        ejercicioVideo = Ent09Activity.video15;

        final TextView descripcion = view.findViewById(R.id.titulo);
        descripcion.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the view, while the animation itself is started in
        // onStart and stopped in onStop and onPause.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer15 indicator with the exercise icon, tinted dark red, at a fixed
        // height of 100 pixels.
        ImageView imageView15 = view.findViewById(R.id.ejer15);
        imageView15.setImageResource(R.drawable.ic_ejercicios);
        imageView15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView15.getLayoutParams().height = 100;

        // Final copies captured by the info listener, so the detail screen receives the values
        // read at this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick (View clickedView){
                        // Stopping the gif and setting isPaused makes the countdown cancel itself
                        // on its next tick while the details screen is open; it does not resume on
                        // return.
                        gifImageView.stopAnimation();

                        isPaused = true;

                        Intent i = new Intent(getContext(), DetailActCls.class);
                        i.putExtra("titulo", titu);
                        i.putExtra("desc", des);
                        i.putExtra("gif", g);
                        i.putExtra("video", v);
                        startActivity(i);
                    }
                });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Ent09Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar makes it drain from the other end as the remaining percentage falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown in milliseconds. For example, a timePause of 30 gives 30000. The
        // product is computed as an int before being stored in the long array.
        final long[] mprogressValue = {duration * 1000};

        ImageView imagenpausa = view.findViewById(R.id.pausa);
        imagenpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The timer is not stopped here directly; it cancels itself the next time onTick
                // sees this flag.
                isPaused = true;

                // Voice prompts stay on when the voz preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView imagenleft = view.findViewById(R.id.left);
        imagenleft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                isPaused = true;
                // Both flags stop the current countdown before the fragment is replaced, and the
                // previous exercise's name is spoken.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }

                loadFragment(new M14());
            }
        });

        ImageView imageright = view.findViewById(R.id.right);
        imageright.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                loadFragment(new M15());
            }
        });

        ImageView imagencontinuar = view.findViewById(R.id.continuar);
        imagencontinuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining rather than the full pause. Unlike the first timer,
                // its onFinish neither whistles nor speaks before moving on to M15.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(l / 1000));

                            // remaining time as a percentage of the full pause
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = l;

                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                };

                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(mprogressValue[0], 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(l / 1000));

                    // remaining time as a percentage of the full pause
                    int progress = (int) (l/(duration*10));
                    // With duration 30, a tick at l = 15000 gives 15000 / 300 = 50.
                    progressBar.setProgress(progress);

                    // Saved on each live tick so that a later pause can resume from this value.
                    timeRemaining = l;

                } else {
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle and the voice are each governed by a preference that defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                progressBar.setProgress(0);

                loadFragment(new M15());

            }
        };

        // The countdown begins as soon as the view is built, before onStart starts the gif
        // animation.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen marks the countdown as paused, so it cancels itself and only the
        // continue button restarts it.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main. Because it goes through getActivity(), the fragment
     * must still be attached when this is called, including from timer callbacks.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
