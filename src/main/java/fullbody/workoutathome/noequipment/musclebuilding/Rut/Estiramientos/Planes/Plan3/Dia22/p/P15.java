package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M15;

/**
 * Rest screen shown before exercise 15 of Dia22. It counts down Dia22.timePause seconds, then
 * replaces itself with M15. Left returns to M14 and right skips ahead to M15.
 */
public class P15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Each tick reads these flags and cancels its own timer when either one is set. The countdown
     * stops at the next 100 ms tick, not immediately.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds from the latest tick. Continuar restarts from this value, so a pause
     * loses no counted time.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name. The left button speaks it before
        // returning to M14.
        ejercicio0Name = Dia22.ejercicio14;
        ejercicioName = Dia22.ejercicio15;
        ejercicioDesc = Dia22.desc15;
        ejercicioGif = Dia22.gif15;
        ejercicioVideo = Dia22.video15;

        TextView textView0 = rootView.findViewById(R.id.titulo);
        textView0.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView1 = rootView.findViewById(R.id.ejer15);
        imageView1.setImageResource(R.drawable.ic_ejercicios);
        imageView1.setColorFilter(ContextCompat
                .getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This value is in raw pixels, not dp.
        imageView1.getLayoutParams().height = 100;

        final String tit = ejercicioName;
        final String desc = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layout = rootView.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause throws NumberFormatException. A value of zero would make the
        // progress divisor zero.
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the filled part shrinks toward the other side as the countdown
        // runs.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiply is done in int and then widened to long. For example, 45 becomes 45000 ms.
        final long time = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer keeps running until its next tick sees this flag and cancels itself.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue((String) str);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Must be set before replacing the fragment, so the old timer cannot finish and
                // open M15 over M14.
                isCanceled = true; // Cancelar el temporizador actual

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador actual

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    CharSequence str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue((String) str);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Cleared before starting the new timer so that its first tick does not cancel it
                // immediately.
                isCanceled = false; // Reiniciar la cancelación

                // Holds 0 if no tick has happened yet, which gives a timer with no time left to
                // count.
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining. For a duration of 45, 45000 / 450 = 100 at the
                            // start and 9000 / 450 = 20 near the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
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

        // Starts counting at view creation, with no user action needed.
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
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

            @Override
            public void onFinish() {
                // Both sound preferences are treated as enabled until they are saved as false.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true))
                    ttsManager.initQueue(ejercicioName);
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        countDownTimer.start();

        return rootView;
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
        // Backgrounding pauses the countdown. Only continuar starts it again.
        isPaused = true;
    }

    /**
     * Swaps the content_main fragment without a back stack entry. getActivity() must be non-null,
     * which holds only while the fragment is attached.
     */
    public void loadFragment(Fragment frg) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, frg);
        transaction.commit();
    }
}
