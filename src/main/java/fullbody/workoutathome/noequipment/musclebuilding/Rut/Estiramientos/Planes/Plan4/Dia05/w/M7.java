/*
 * Drives the Dia05 step built from the 07 fields. It loads that exercise's GIF with Glide and
 * counts down Dia05.timeSerie seconds, with a seconds label and a flipped progress bar showing
 * percent left. Control runs through shared flags: isPaused and isCanceled are raised by pause,
 * info, the arrows and onPause, and each tick checks them and cancels its own timer. timeRemaining
 * lets continuar resume with a new timer where the last one stopped. The end of the count or the
 * right arrow loads a new P8 in content_main, and the left arrow loads a new P7. Spoken cues and
 * the whistle follow the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P8;

public class M7 extends Fragment {
    private GifImageView gifImageView;
    /**
     * This is null until the end of onCreateView. It is set before any listener can run, since
     * clicks only arrive after the view exists.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * This holds whole seconds from timeSerie. The progress formula divides by duration * 10, so
     * it must be above zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Each active tick writes the remaining milliseconds here, which lets resume restart from the
     * last shown point. It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia05.ejercicio07;
        desc = Dia05.desc07;
        gif = Dia05.gif07;
        video = Dia05.video07;
        // The 08 name is kept so that the forward announcements name the exercise that follows.
        ejercicioNext = Dia05.ejercicio08;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Load the GIF into the ImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // This gives the ejer7 indicator the ic_tool_8 image and a 100-pixel height. The in-place
        // params change applies because the view has not been measured yet.
        ImageView imageView7 = view.findViewById(R.id.ejer7);
        imageView7.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params7 = imageView7.getLayoutParams();
        params7.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Viewing details raises only isPaused, so the countdown can resume from timeRemaining on
        // return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView backBtn = view.findViewById(R.id.continuar);
        // Resume resets both flags and starts a new timer from timeRemaining, because the previous
        // one cancels itself for good.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long localTimeRemaining = timeRemaining;

                new CountDownTimer(localTimeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is a 0–100 share of time left. With duration 40 and 10000
                            // ms remaining, it is 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
            }
        });
        ImageView next3 = view.findViewById(R.id.pausa);
        next3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause halts the count on the next tick by raising isPaused. timeRemaining keeps
                // the value from the last tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before the swap lets the old timer cancel itself on its next
                // tick instead of finishing and triggering another replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    str = str + ejercicio;
                    ttsManager.initQueue(str);
                }
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa);
                    str = str + ejercicioNext;
                    ttsManager.initQueue(str);
                }
                loadFragment(new P8());
            }
        });

        // The progress bar and label are bound before the first timer starts, because each tick
        // updates both.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "40" gives 40000 ms for the first timer.
        long localTimeRemaining = duration * 1000;

        // This countdown starts when the view is created. The label drops fractions, so 39900 ms
        // displays 39.
        new CountDownTimer(localTimeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes here, but a countdown paused by onPause only restarts through continuar.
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
        // This pauses the count when the fragment is no longer in the foreground and keeps
        // timeRemaining for resuming.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // This empties the bar, whistles if pito is on, and speaks pausa followed directly by the
        // next name if voz is on. It then loads P8, as the right arrow does.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa);
            str = str + ejercicioNext;
            ttsManager.initQueue(str);
        }
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached. The replacement is
        // committed asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
