/*
 * Runs the fourteenth exercise of the Dia26 plan in the same way as the thirteenth. onCreateView
 * pulls name, description, gif and video from Dia26's static fields, shows them and starts a
 * countdown of Dia26.timeSerie seconds that feeds a seconds label and a percentage progress bar.
 * The pause, info and arrow buttons and onPause set the isPaused and isCanceled flags, each tick
 * checks them and the timer cancels itself. timeRemaining keeps the last live tick so continuar
 * can build a new timer from it. Finishing or the right arrow announces the fifteenth exercise per
 * the "voz" preference and swaps in P15, finishing also whistling per "pito"; the left arrow swaps
 * in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P15;

public class M14 extends Fragment {

    /**
     * Whole seconds from Dia26.timeSerie; used for the total time and the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Created only near the end of onCreateView; listeners use it at click time, after that.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    String video, desc, gif;

    String ejercicio ,  ejercicioNext;

    /**
     * Shared with every timer this fragment creates; any live timer that sees either flag set
     * cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen while running; continuar starts its new timer from this
     * value, 0 before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once at view creation from Dia26's static fields.
        ejercicio = Dia26.ejercicio14;
        desc = Dia26.desc14;
        gif = Dia26.gif14;
        video = Dia26.video14;

        // Spoken when moving on; this screen does not display it.
        ejercicioNext = Dia26.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);



        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final copies captured by the info listener below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView myImageView = view.findViewById(R.id.ejer14);
        myImageView.setImageResource(R.drawable.ic_tool_8);
        // Modificar propiedades de la imagen aquí
        ViewGroup.LayoutParams layoutParams = myImageView.getLayoutParams();
        // LayoutParams height is in pixels; changed before the first layout pass, so it takes
        // effect then.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stopping the gif and setting isPaused halts the set while the detail activity is
                // open.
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

        String time = Dia26.timeSerie;
        // Needs a positive integer string: a bad string makes parseInt throw, and 0 makes the
        // progress division by duration * 10 throw.
        duration = Integer.parseInt(time);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume works by a fresh timer over what was left, since the paused one cancelled
                // itself.
                long totalDuration = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Integer percentage of time left: with duration 20 the divisor is
                            // 200, so 20000 ms shows 100 and 5000 ms shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Kept current on each live tick so pause and continuar lose at most
                            // the time since the last tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The only place the countdown actually stops; the flags just request
                            // it.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Set after the speech request; the timer notices on its next tick.
                isPaused = true;
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the old timer stops on its next tick rather than
                // touching this fragment's views after the swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces this exercise, the pausa text joined directly to its name.
                    ttsManager.initQueue(text+ejercicio);
                }
                loadFragment(new P14());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Announces the next exercise with the same joined text before showing P15.
                    ttsManager.initQueue(text+ejercicioNext);
                }
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar flipped, so it drains from the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int then widened; 20 seconds becomes 20000 ms.
        long totalDuration = duration * 1000;
        // First run covers the full duration; later runs come from continuar.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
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
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown resumes only through continuar.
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
        // Pauses the countdown through the shared flag whenever the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It zeroes the bar, whistles if "pito" allows and speaks
     * the next exercise if "voz" allows, both true by default, then opens P15 as the right arrow
     * does.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }

        loadFragment(new P15());

    }

    /**
     * Replaces the fragment in R.id.content_main with no back stack entry; requires an attached
     * fragment because getActivity() must not be null, and commit() applies the change later
     * rather than immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
