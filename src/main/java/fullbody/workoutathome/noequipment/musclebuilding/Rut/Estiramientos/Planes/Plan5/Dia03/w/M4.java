/*
 * Runs the fourth exercise's timed screen, using Dia03's entries ending in 04 for the title,
 * description, animation and video, and Dia03.timeSerie seconds as the length. One countdown
 * starts when the view is built. Pause, info and onPause stop it by setting isPaused, and the
 * timer cancels itself on its next tick. Continue starts a new timer from timeRemaining. Both
 * ending the countdown and the right arrow announce the fifth exercise and load a new P5, while
 * the left arrow loads a new P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P5;

public class M4 extends Fragment {

    /**
     * Read from Dia03 in onCreateView. ejercicioNext holds the fifth exercise's title and is only
     * used in speech.
     */
    String ejercicio = null;
    String ejercicioNext = null;
    String desc = null;
    String gif = null;
    String video = null;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment starts. Whichever timer ticks next with a flag set
     * cancels itself.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds from the latest unpaused tick. It is 0 until the first tick runs, so
     * an early continuar starts from 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03.ejercicio04;
        desc = Dia03.desc04;
        gif = Dia03.gif04;
        video = Dia03.video04;
        ejercicioNext = Dia03.ejercicio05;

        // Copies captured by the info click listener for the intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Marks ejer4 as the current exercise, with a height given in pixels.
        ImageView selectedExc = (ImageView) rootView.findViewById(R.id.ejer4);
        selectedExc.setImageResource(R.drawable.ic_tool_8);
        selectedExc.getLayoutParams().height = 100;
        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is open and must be resumed with
                // continuar.
                isPaused = true;
                Intent intent = new Intent(M4.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //Get userData
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a nonzero integer. Text that is not numeric throws, and zero breaks the
        // progress division in onTick.
        duration = Integer.parseInt(Dia03.timeSerie);

        ((ImageView) rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up where the paused timer left off. If the last tick was at 7300 ms, the
                // new timer runs 7300 ms.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress counts down from 100 to 0. With duration 20, 20000 / 200 =
                            // 100 and 3000 / 200 = 15.
                            int animationProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(animationProgress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech is spoken only when the "voz" preference is true, its default.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });


        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //Text audio
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                // Only the flag stops the countdown; the timer notices on its next tick.
                isPaused = true;
            }
        });

        ((ImageView) rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the old timer cancels itself on its next tick once the
                // fragment is replaced.
                isCanceled = true;
                //Text audio
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    // Speaks pausa followed directly by this exercise's title, with no separator.
                    ttsManager.initQueue(pausa + titulo);
                }
                loadFragment(new P4());
            }
        });

        ((ImageView) rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Text audio
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = ejercicioNext;
                    ttsManager.initQueue(pausa + titulo);
                }
                // Skips ahead to P5, the same fragment the countdown loads when it ends.
                loadFragment(new P5());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // Assigned after the listeners that use it; this is safe because no click can arrive
        // before onCreateView returns.
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial countdown must start after textView and progressBar are set, since onTick
        // writes to them. The milliseconds are computed in int, so 20 seconds gives 20000.
        int i = duration * 1000;
        long millisInFuture = i;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 19900 ms shows as "19".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int animationProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(animationProgress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; the countdown stays stopped after onPause.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Animation stops when the screen is hidden; the timer is handled separately through
        // isPaused in onPause.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing through the flag stops the countdown while the fragment is not in the
        // foreground.
        isPaused = true;
    }

    /**
     * Reached from the onFinish of either timer kind. It resets the bar, whistles if "pito" is on,
     * speaks the next exercise if "voz" is on, and loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //Text audio
        if (sharedPref.getBoolean("voz", true)) {
            // Announces pausa followed directly by the fifth exercise's title.
            String pausa = getResources().getString(R.string.pausa);
            String titulo = ejercicioNext;
            ttsManager.initQueue(pausa + titulo);
        }
        loadFragment(new P5());
    }

    /**
     * Replaces content_main in the hosting activity. getActivity() must be non-null, so the
     * fragment must still be attached. The commit is queued rather than run immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
